/*
 * Drives EditBaseInfoTagsActivity, opened from the base-data row of EditUserInfoActivity, with a
 * signed-in StandInServer account. Each test sets MFConfig.baseInfo and writes the base-info JSON
 * into the local file the pages read the items and options from. Tapping a row opens a picker
 * dialog whose confirm button sets that item's selected option; saving sends it to the server and
 * returns the edited list to the editor. tearDown stops the server and clears the login flag and
 * the base-info marker.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.google.android.flexbox.FlexboxLayout;
import com.llanyu.server.StandInServer;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.chatapp.model.BaseInfoModel;
import com.zenlemex.login.model.MFConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.RequestConfig;
import tv.zenlemex.core.network.cookie.CookieJarImpl;
import tv.zenlemex.core.util.UiUtils;

/**
 * Editing the base-info tags from the profile editor's row: an option picked in the single picker is
 * saved on the stand-in server and the edited list goes back to the editor, which shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditBaseInfoJobTest {
    private StandInServer server;

    @After
    public void tearDown() {
        StandInApp.stop(server);
        AppLocalConfig.getInstance().setLoggedIn(false);
        MFConfig.getInstance().baseInfo = null;
    }

    @Test
    public void pickedOptionIsSavedAndShownInTheEditor() throws Exception {
        server = StandInApp.start("EditBaseInfoJobTest");
        StandInSignIn.signIn(server, "13800138005");
        AppLocalConfig.getInstance().setLoggedIn(true);
        // A non-null marker together with the local file written next, which holds one height item
        // with options 160cm and 170cm.
        MFConfig.getInstance().baseInfo = "base";
        Files.write(MFConfig.getInstance().getLocalBaseInfoFile().toPath(), ("{\"baseInfo\":[{\"name\":\"height\",\"title\":\"Height\","
                + "\"options\":[{\"option\":\"160cm\",\"value\":160},{\"option\":\"170cm\",\"value\":170}]}]}").getBytes("UTF-8"));
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        edit.findViewById(R.id.rl_base_data).performClick();
        ShadowActivity.IntentForResult open = shadowOf(edit).getNextStartedActivityForResult();
        EditBaseInfoTagsActivity activity = Robolectric.buildActivity(EditBaseInfoTagsActivity.class, open.intent).setup().get();

        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        // The tap guard (UiUtils.isRapidCall) keeps the last tap time of an earlier test
        java.lang.reflect.Field lastTap = UiUtils.class.getDeclaredField("mLastCallTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        // Runs main-looper work due within the next second, so the list has laid out its rows
        // before getChildAt(0).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        rows.getChildAt(0).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming without scrolling keeps the first option, 160cm, which is what the asserts
        // below expect.
        picker.findViewById(R.id.positive).performClick();
        // The save button becomes enabled only after an option has changed.
        assertTrue(activity.findViewById(R.id.tvRightText).isEnabled());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.findViewById(R.id.tvRightText).performClick();
        // Polls for up to 500 rounds of 20 ms, about ten seconds, since the save waits for the
        // server's reply.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<BaseInfoModel.BaseInfo> back = shadowOf(activity).getResultIntent()
                .getParcelableArrayListExtra(EditBaseInfoTagsActivity.EXTRA_EDIT_BASE_INFO_KEY);
        assertEquals(160, back.get(0).selectOptions.value);
        // The server stores the picked value as the string 160, not as a number.
        assertEquals("160", server.store().accounts().get(0).profile.get("height"));
        shadowOf(edit).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        FlexboxLayout chips = edit.findViewById(R.id.fl_base_data);
        // The chip shows the item's title and the picked option text.
        assertEquals("Height：160cm", ((TextView) chips.getChildAt(0)).getText().toString());
    }

    /** The hometown is picked in the province and city picker: 确定 takes the city shown, 取消 none. */
    @Test
    public void hometownIsTheCityConfirmedInThePicker() throws Exception {
        server = StandInApp.start("EditBaseInfoJobTest");
        StandInSignIn.signIn(server, "13800138006");
        AppLocalConfig.getInstance().setLoggedIn(true);
        MFConfig.getInstance().baseInfo = "hometown";
        Files.write(MFConfig.getInstance().getLocalBaseInfoFile().toPath(), ("{\"baseInfo\":[{\"name\":\"hometown\",\"title\":\"Hometown\",\"options\":[]}],"
                + "\"cityList\":[{\"id\":11,\"name\":\"北京\",\"parentId\":0,\"city\":[{\"id\":1101,\"name\":\"东城区\",\"parentId\":11}]}]}").getBytes("UTF-8"));
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        edit.findViewById(R.id.rl_base_data).performClick();
        EditBaseInfoTagsActivity activity = Robolectric.buildActivity(EditBaseInfoTagsActivity.class,
                shadowOf(edit).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        // Keeps the hometown model item, so the test can read its selected option straight from
        // it.
        BaseInfoModel.BaseInfo hometown = (BaseInfoModel.BaseInfo) ((me.drakeet.multitype.MultiTypeAdapter) rows.getAdapter()).getItems().get(0);
        java.lang.reflect.Field lastTap = UiUtils.class.getDeclaredField("mLastCallTime");
        lastTap.setAccessible(true);

        // Cancel runs first and must leave no option; done then must set the city.
        for (int button : new int[]{R.id.cancel, R.id.done}) {
            // Reset on each pass, because the second tap on the row follows the first closely
            // enough for the guard to drop it.
            lastTap.setLong(null, 0L);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            rows.getChildAt(0).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            assertEquals(button == R.id.done ? "东城区" : null, hometown.selectOptions == null ? null : hometown.selectOptions.option);
        }
    }
}
