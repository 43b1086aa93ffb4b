/*
 * Runs the settings screens against a signed-in session on a local test server. setUp starts the
 * server, signs in, initialises the user and login configs, and waits for the user's own info.
 * Every test therefore begins with profile data already in UserInfoConfig. tearDown stops the
 * server and resets the logged-in flag, audit mode and config status, because these singletons
 * outlive a test. Each test changes the store or an app singleton, then opens SettingsActivity or
 * a page built from an intent it started. It taps views and pumps with runUntil until the screen
 * or the store shows the result.
 */
package com.zenlemex.chatapp.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.ICP;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.llanyu.server.MineArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.lormedex.user.login.ConfigRepository;
import com.zenlemex.chatapp.friends.FriendsRepository;
import com.zenlemex.chatapp.widgets.WheelView;
import com.zenlemex.login.activitys.LoginActivity;
import com.zenlemex.login.activitys.PhoneBindActivity;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.model.MFConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import tv.zenlemex.core.util.UiUtils;

/** Jobs of the settings through the stand-in server: the account rows that the app configuration's
 * audit mode shows, log out, the auto pickup switch, the black list, charges, about, the phone binding
 * and closing the account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("SettingsJobTest");
        StandInSignIn.signIn(server, "13800138032");
        UserInfoConfig.getInstance().init(RuntimeEnvironment.getApplication());
        MFConfig.getInstance().init(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda set a flag the method can poll, and runUntil pumps
        // until it turns true.
        boolean[] loaded = {false};
        LoginRepository.getInstance().getMyInfo().subscribe(info -> loaded[0] = true);
        StandInApp.runUntil(() -> loaded[0]);
        // Marks the app logged in for the screens under test; tearDown clears it again.
        AppLocalConfig.getInstance().setLoggedIn(true);
    }

    @After
    public void tearDown() {
        StandInApp.stop(server);
        AppLocalConfig.getInstance().setLoggedIn(false);
        AppLocalConfig.getInstance().setAuditModel(false);
        AppConfig.getInstance().status = 0;
    }

    @Test
    public void auditModeShowsTheAccountRowsAndLogoutEndsTheSessionAndOpensLogin() throws Exception {
        server.store().config().put("status", 1); // 审核模式
        // The config is fetched through ConfigRepository and the settings screen is built only
        // after it loads, so the screen sets up already in the server's status 1.
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        boolean[] loaded = {false};
        ConfigRepository.getInstance().fetchAppConfig().subscribe(config -> loaded[0] = true);
        StandInApp.runUntil(() -> loaded[0]);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Every row in this set must be visible in that mode.
        for (int row : new int[]{R.id.settings_btn_logout, R.id.settings_rl_msg_settings, R.id.settings_rl_get_back_pwd,
                R.id.settings_rl_backlist, R.id.setting_account_title, R.id.settings_rl_account}) {
            assertEquals(View.VISIBLE, settings.findViewById(row).getVisibility());
        }
        settings.findViewById(R.id.settings_btn_logout).performClick();
        // Logout asks for confirmation in a dialog. Its positive button ends the session, and the
        // test waits until the settings screen finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.core_dialog_positive).performClick();
        StandInApp.runUntil(settings::isFinishing);

        // The login page's intent is read from the application's shadow rather than the
        // activity's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(UserInfoConfig.getInstance().isLogin);
        boolean[] refused = {false};
        // A further getMyInfo must fail. This shows the server dropped the session, not just the
        // local login flag.
        LoginRepository.getInstance().getMyInfo().subscribe(info -> { }, e -> refused[0] = true);
        StandInApp.runUntil(() -> refused[0]);
        assertTrue("the server still knows the session", refused[0]);
    }

    @Test
    public void autoPickupSwitchIsSavedOnTheServer() throws Exception {
        AutoPickupActivity pickup = Robolectric.buildActivity(AutoPickupActivity.class).setup().get();
        SwitchCompat on = pickup.findViewById(R.id.switch_hide_auto_pickup);
        // With a condition that never holds, runUntil pumps until it gives up. This lets the
        // switch's state load from the server before it is read.
        StandInApp.runUntil(() -> false);
        boolean was = on.isChecked();
        // The tap goes to the row, not the switch. After the switch flips, the store must hold
        // autoGreetAuth 1 when turning on and -1 when turning off.
        pickup.findViewById(R.id.rl_switch_auto_pickup).performClick();
        StandInApp.runUntil(() -> on.isChecked() != was);

        assertEquals(was ? -1 : 1, server.store().accounts().get(0).profile.get("autoGreetAuth"));
        assertEquals(!was, on.isChecked());
    }

    @Test
    public void blockedUserIsListedAndRemoved() throws Exception {
        // A second account is created and blocked through FriendsRepository before the settings
        // screen opens, so the black list loads it from the server.
        long bob = server.store().createAccount().uid;
        server.store().account(bob).profile.put("nickname", "Bob");
        long me = server.store().accounts().get(0).uid;
        boolean[] blocked = {false};
        FriendsRepository.getInstance().addBlack(String.valueOf(bob)).subscribe(r -> blocked[0] = true);
        StandInApp.runUntil(() -> blocked[0]);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_rl_backlist).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        BlackListActivity black = Robolectric.buildActivity(BlackListActivity.class, next).setup().get();
        RecyclerView list = black.findViewById(R.id.recyclerView);
        StandInApp.runUntil(() -> list.getChildCount() == 1);
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.tvBlackNickname)).getText().toString());

        // Removing the only entry empties the adapter. MineArea.blackOf confirms the signed-in
        // account's list in the store is empty too.
        list.getChildAt(0).findViewById(R.id.tvBlackRemove).performClick();
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(MineArea.blackOf(server.store(), me).isEmpty());
    }

    @Test
    public void femaleChargeSettingsAreSaved() throws Exception {
        Store.Account me = server.store().accounts().get(0);
        // Sex 2 and a video fee list of 0, 20 and 30 go into the store. The config and the user's
        // info are then reloaded so the charge page sees this account and these price options.
        me.profile.put("sex", 2);
        Map<String, Object> fees = new HashMap<>();
        fees.put("video", Arrays.asList(0, 20, 30));
        server.store().config().put("feeConfig", fees);
        boolean[] loaded = {false, false};
        LoginRepository.getInstance().getConfig().subscribe(config -> loaded[0] = true);
        LoginRepository.getInstance().getMyInfo().subscribe(info -> loaded[1] = true);
        StandInApp.runUntil(() -> loaded[0] && loaded[1]);
        // isKsChannel is set on the shared AppConfig only for this test and reset in finally.
        AppConfig.getInstance().isKsChannel = true;
        try {
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            settings.findViewById(R.id.settings_rl_charge).performClick();
            ChargeSettingActivity charge = Robolectric.buildActivity(ChargeSettingActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            SwitchCompat video = charge.findViewById(R.id.switch_video_hide);
            // Tapping the allow row turns the switch on once the server accepts, and videoAuth is
            // then 1 in the store.
            charge.findViewById(R.id.rl_video_allow).performClick();
            StandInApp.runUntil(video::isChecked);
            assertEquals(1, me.profile.get("videoAuth"));

            charge.findViewById(R.id.video_price_settings).performClick();
            Dialog wheel = ShadowDialog.getLatestDialog();
            ((WheelView) wheel.findViewById(R.id.wheelView)).setSeletion(2);
            wheel.findViewById(R.id.positive).performClick();
            TextView price = charge.findViewById(R.id.tvVideoPrice);
            StandInApp.runUntil(() -> price.getText().toString().startsWith("30"));
            assertEquals(30, me.profile.get("videoPrice"));
            assertEquals(30, UserInfoConfig.getInstance().videoPrice);
            assertEquals(1, UserInfoConfig.getInstance().videoAuth);
        } finally {
            AppConfig.getInstance().isKsChannel = false;
        }
    }

    @Test
    public void aboutShowsTheIcpRecordFromTheConfig() throws Exception {
        // AppConfig.icp is set directly, not through the server. The record page shows the name at
        // the end of its text. finally clears icp so the shared config does not carry the record
        // into later tests.
        ICP icp = new ICP();
        icp.name = "ICP 00000000";
        AppConfig.getInstance().icp = icp;
        try {
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            settings.findViewById(R.id.settings_rl_about).performClick();
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
            about.findViewById(R.id.rlAboutIcp).performClick();
            AboutIcpActivity record = Robolectric.buildActivity(AboutIcpActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
            assertTrue(((TextView) record.findViewById(R.id.tvIcp)).getText().toString().endsWith("ICP 00000000"));

            AppConfig.getInstance().icp = null; // a configuration without a record
            // The same about page is tapped again after icp is cleared, and a new record page is
            // built from the new intent. With no record it shows only the about_icp string.
            about.findViewById(R.id.rlAboutIcp).performClick();
            AboutIcpActivity none = Robolectric.buildActivity(AboutIcpActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
            assertEquals(none.getString(R.string.about_icp), ((TextView) none.findViewById(R.id.tvIcp)).getText().toString());
        } finally {
            AppConfig.getInstance().icp = null;
        }
    }

    @Test
    public void bindPhoneShowsThePhoneAccountAndOffersBindingToOthers() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rlBindPhone).performClick();
        // The bind page's intent is kept so the page can be built twice: once as signed in by
        // phone, and again after the profile changes.
        Intent bindPage = shadowOf(settings).getNextStartedActivity();
        SettingBindPhoneActivity phone = Robolectric.buildActivity(SettingBindPhoneActivity.class, bindPage).setup().get();
        // For the phone account the current account text is the signed-in number and the bind row
        // is hidden.
        assertEquals("13800138032", ((TextView) phone.findViewById(R.id.tvCurrentAccount)).getText().toString());
        assertEquals(View.GONE, phone.findViewById(R.id.rlBindPhone).getVisibility());

        Store.Account me = server.store().accounts().get(0);
        // After the store drops the mobile and the info is reloaded, a fresh page shows the unbind
        // status string.
        me.profile.put("registerType", 2); // a WeChat account without a phone
        me.profile.remove("mobile");
        boolean[] loaded = {false};
        LoginRepository.getInstance().getMyInfo().subscribe(info -> loaded[0] = true);
        StandInApp.runUntil(() -> loaded[0]);
        SettingBindPhoneActivity wechat = Robolectric.buildActivity(SettingBindPhoneActivity.class, bindPage).setup().get();
        assertEquals(wechat.getString(R.string.setting_unbind), ((TextView) wechat.findViewById(R.id.tvBindStatus)).getText().toString());
        // mLastCallTime is static, since setLong takes a null target. Resetting it to 0 keeps the
        // click below from being dropped as a repeated tap.
        java.lang.reflect.Field lastTap = UiUtils.class.getDeclaredField("mLastCallTime"); // the tap guard outlives a test
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        wechat.findViewById(R.id.rlBindPhone).performClick();
        // The bind row starts PhoneBindActivity with the type extra "bind".
        Intent bind = shadowOf(wechat).getNextStartedActivity();
        assertEquals(PhoneBindActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("bind", bind.getStringExtra("type"));
    }
}
