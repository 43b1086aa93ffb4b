package com.llanyu.yll.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.websocket.service.GPushService;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.route.LocalTagsSource;
import com.llanyu.server.LoginArea;
import com.llanyu.server.StandInServer;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.lormedex.calridex.fragments.MessageFragment;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.chatapp.mine.UserFragment;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserTagsActivity;
import com.zenlemex.login.activitys.LoginActivity;
import com.zenlemex.login.http.LoginRepository;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import me.drakeet.multitype.MultiTypeAdapter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Jobs of the main screen past its start, for a signed-in user: each tab shows its own page, the
 * IM's kicked-offline broadcast signs the user out and offers to sign in again, a sign-in of the
 * account on another device kicks this one offline with the app's prompt, and a message from
 * another user shows the unread count on the message tab, and the base-info document the
 * configuration names is downloaded, whose tags the personality tag page lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartProgram.PhoneApp.class)
public class MainScreenJobsTest {
    private static final String PHONE = "13800138022";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0).useAsAppDomain();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("chatapp.domain");
        System.clearProperty("chatapp.scheme");
    }

    private static ChatMainActivity openMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginArea.createAccount(server.store(), PHONE, null).profile.put("updateInfo", true);
        StandInSignIn.signIn(server, PHONE);
        boolean[] loaded = {false};
        LoginRepository.getInstance().getMyInfo().subscribe(info -> loaded[0] = true);
        StandInApp.runUntil(() -> loaded[0]);
        AppLocalConfig.getInstance().setLoggedIn(true);
        GPushService push = Robolectric.setupService(GPushService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GPushService.class),
                push.onBind(new Intent(app, GPushService.class)));
        ChatMainActivity main = Robolectric.buildActivity(ChatMainActivity.class,
                new Intent(app, ChatMainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return main;
    }

    private static Fragment shownPage(ChatMainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getTag() != null && f.getTag().startsWith("MainFragment_")) {
                assertTrue("two tab pages shown at once", shown == null);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void eachTabShowsItsOwnPageAndOfflineOffersRelogin() throws Exception {
        ChatMainActivity main = openMainScreen();
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        Fragment[] pages = new Fragment[tabs.getChildCount()];
        for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            pages[i] = shownPage(main);
            assertEquals(i, main.currentTabIndex);
            for (int j = i + 1; j < pages.length; j++) {
                assertTrue("tab " + i + " shows tab " + j + "'s page", pages[i] != pages[j]);
            }
        }
        assertTrue(pages[ChatMainActivity.MESSAGE_TAB_INDEX] instanceof MessageFragment);
        assertTrue(pages[ChatMainActivity.ME_TAB_INDEX] instanceof UserFragment);
        // Back to a tab seen before: its page comes back, not a new one.
        Fragment me = pages[ChatMainActivity.ME_TAB_INDEX];
        tabs.getChildAt(ChatMainActivity.ME_TAB_INDEX).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shownPage(main) == me);

        // The IM reports the account signed in elsewhere.
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("action_user_offline").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppLocalConfig.getInstance().isLogin);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());

        // Signing in again fetches the user's data and restores the signed-in state.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInApp.runUntil(() -> AppLocalConfig.getInstance().isLogin);
        assertTrue(AppLocalConfig.getInstance().isLogin);

        // Offline again, and this time the user signs out: the login screen opens.
        app.sendBroadcast(new Intent("action_user_offline").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next;
        String opened = null;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            opened = next.getComponent() == null ? opened : next.getComponent().getClassName();
        }
        assertEquals(LoginActivity.class.getName(), opened);
    }

    @Test
    public void aSignInOnAnotherDeviceKicksThisOneOffline() throws Exception {
        ChatMainActivity main = openMainScreen();
        StandInApp.runUntil(() -> V2TIMManager.getInstance().getLoginUser() != null);
        // The account signs in with its password on another device (a session of its own).
        LoginArea.account(server.store(), PHONE).profile.put("password", "pw1234");
        HttpURLConnection other = (HttpURLConnection) new URL("http://" + server.domain()
                + "/mf/login/index?username=" + PHONE + "&password=pw1234").openConnection();
        assertTrue(new String(other.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":0"));

        // The IM cloud tells this device, whose IM signs out: the app signs out and shows its prompt.
        StandInApp.runUntil(() -> !AppLocalConfig.getInstance().isLogin);
        assertEquals(null, V2TIMManager.getInstance().getLoginUser());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.rongcloud_user_online_tip), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aReceivedMessageShowsTheUnreadCountOnTheMessageTab() throws Exception {
        ChatMainActivity main = openMainScreen();
        // The main screen signed in to the IM with the signature that came with the configuration.
        assertEquals(UserInfoConfig.getInstance().id, V2TIMManager.getInstance().getLoginUser());
        String from = String.valueOf(LoginArea.createAccount(server.store(), "13800138023", null).uid);
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(
                "{\"content\":\"hello\"}".getBytes(StandardCharsets.UTF_8));
        V2TIMManager.getMessageManager().receiveMessage(message, from, null);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        TextView badge = tabs.getChildAt(ChatMainActivity.MESSAGE_TAB_INDEX).findViewById(R.id.pop_number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // The chat with the sender opens and marks the conversation read: the badge goes.
        RongConversationActivity.start(main, from, "", "", false);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RongConversationActivity.class.getName(), chat.getComponent().getClassName());
        Robolectric.buildActivity(RongConversationActivity.class, chat).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void thePersonalityTagPageListsTheTagsOfTheDownloadedBaseInfo() throws Exception {
        ChatMainActivity main = openMainScreen();
        // the main screen downloads the document its configuration names
        StandInApp.runUntil(() -> String.valueOf(LocalTagsSource.readJson()).endsWith("}"));
        EditUserTagsActivity.start(main, false, 1, 104);
        Activity tags = Robolectric.buildActivity(EditUserTagsActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView recommended = tags.findViewById(R.id.recyclerView_recommend_tags);
        assertEquals("开朗", ((Tag) ((MultiTypeAdapter) recommended.getAdapter()).getItems().get(0)).name);
    }
}
