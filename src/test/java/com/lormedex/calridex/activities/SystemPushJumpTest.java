package com.lormedex.calridex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.rong.activity.RongConversationActivity;
import com.llanyu.server.LoginArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.lormedex.calridex.service.PushService;
import com.lormedex.user.login.ConfigRepository;
import com.lormedex.calridex.teenmode.activity.TeenModeExplainActivity;
import com.zenlemex.chatapp.activity.ChatMainActivity;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * A pushed message comes up as a notification that opens the push screen (also one that another
 * account's message makes the stand-in's push cloud send); tapping a push while the
 * app is closed, the push screen starts the main screen, then opens the screen the push names (here
 * the chat with the message's sender).
 */
@RunWith(RobolectricTestRunner.class)
public class SystemPushJumpTest {

    /**
     * Each test runs as a signed-in user. Only the logged-in flag is set here; the server-backed
     * test signs in for real.
     */
    @Before
    public void signIn() {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        Logger.initIfNeeded("push");
        AppLocalConfig.getInstance().setLoggedIn(true);
    }

    /**
     * AppLocalConfig flags can outlive a test, so both are reset here, including teen mode, which
     * only one test turns on.
     */
    @After
    public void signOut() {
        AppLocalConfig.getInstance().setLoggedIn(false);
        AppLocalConfig.getInstance().setTeenModeEnabled(false);
    }

    @Test
    public void imPushOpensTheChatWithItsSender() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the app's activity list makes the jump screen act as if the app were closed, so
        // it must start the main screen before the chat.
        BaseApp.clearActivities(); // the app is closed: none of its screens is open
        JSONObject push = new JSONObject()
                .put("msg_id", "77")
                .put("n_title", "Ann")
                .put("n_content", "hi")
                .put("n_extras", new JSONObject().put("type", 11).put("fromUid", "1002").put("nickname", "Ann"));

        SystemPushJumpActivity jump = Robolectric.buildActivity(SystemPushJumpActivity.class,
                new Intent().putExtra("JMessageExtra", push.toString())).setup().get();
        // The first started activity is the main screen. The chat follows in a task that runs
        // later on the main looper, and idling for 100 ms lets that task run, so the next started
        // activity is the chat.
        StandInApp.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent main = shadowOf(app).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent chat = shadowOf(app).getNextStartedActivity();

        assertEquals(ChatMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(RongConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002", chat.getStringExtra(RongConversationActivity.EXTRA_UID));
        assertEquals("Ann", chat.getStringExtra(RongConversationActivity.EXTRA_NICKNAME));
        // Once it has handed the push on, the jump screen finishes itself.
        assertTrue(jump.isFinishing());
    }

    /** A vendor channel's push arrives as JSON in the intent's data; tapping it opens the chat too. */
    @Test
    public void vendorPushInTheDataOpensTheChatWithItsSender() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseApp.clearActivities();
        JSONObject push = new JSONObject()
                .put("msg_id", "78")
                .put("rom_type", 1)
                .put("n_title", "Ann")
                .put("n_content", "hi")
                .put("n_extras", new JSONObject().put("type", 11).put("fromUid", "1002").put("nickname", "Ann"));

        // Here the JSON travels as the intent's data URI rather than as the "JMessageExtra" extra,
        // while the push body matches the first test's.
        Robolectric.buildActivity(SystemPushJumpActivity.class, new Intent().setData(android.net.Uri.parse(push.toString()))).setup();
        StandInApp.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // This discards the main-screen start, which the first test already checks.
        shadowOf(app).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent chat = shadowOf(app).getNextStartedActivity();

        assertEquals(RongConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002", chat.getStringExtra(RongConversationActivity.EXTRA_UID));
    }

    @Test
    public void pushedMessageShowsANotificationOpeningThePushScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // The broadcast targets the app's own package and category, as JPush delivers a custom
        // message to the app's receiver.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":11,\"fromUid\":\"1002\",\"nickname\":\"Ann\"}")
                .putExtra(JPushInterface.EXTRA_TITLE, "New message")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "Ann：hi"));
        // Draining the main looper runs the receiver, so the notification exists before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // The shown title and text differ from the broadcast's title and message: the test expects
        // the nickname from the extras as the title and just "hi" as the text.
        assertEquals("Ann", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hi", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SystemPushJumpActivity.class.getName(), opens.getComponent().getClassName());
        // The tap intent carries the original message on, so the jump screen can read it.
        assertEquals("Ann：hi", opens.getStringExtra(JPushInterface.EXTRA_MESSAGE));
    }

    /**
     * A message another account sends is pushed through the push cloud (the stand-in server's) to the
     * device the app registered: the app's JPush service hands it to the receiver, which shows it.
     */
    @Test
    public void aMessageFromAnotherAccountArrivesThroughThePushCloud() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only this test needs a server; the finally block stops it even when an assertion fails.
        StandInServer server = StandInApp.start("push");
        ServiceController<PushService> connection = null;
        try {
            // Lily is created only in the store, and she sends the message through her session
            // cookie below.
            Store.Account lily = LoginArea.createAccount(server.store(), "13800138041", null);
            lily.profile.put("nickname", "Lily");
            StandInSignIn.signIn(server, "13800138042");
            JPushInterface.init(app);
            connection = Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            boolean[] reported = {false};
            // Both success and error set the flag, so the wait ends either way; the wait only
            // needs to see the report's request finish before the message is sent.
            new ConfigRepository().reportJgId().subscribe(response -> reported[0] = true, error -> reported[0] = true);
            StandInApp.runUntil(() -> reported[0]);

            // This is a plain HTTP call as Lily, outside the app's client, addressed to the uid of
            // the account that just signed in.
            HttpURLConnection send = (HttpURLConnection) new URL("http://" + server.domain() + "/mf/business/sendMsg?message=hi&toUid="
                    + LoginArea.account(server.store(), "13800138042").uid).openConnection();
            send.setRequestProperty("Cookie", "PHPSESSID=" + server.store().sessionFor(lily));
            assertEquals(200, send.getResponseCode());
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The message reaches the device asynchronously, so the test polls, for at most
            // fifteen seconds, until a notification appears.
            StandInApp.runUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
            Notification shown = shadowOf(manager).getAllNotifications().get(0);
            assertEquals("Lily", shown.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("hi", shown.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(SystemPushJumpActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        } finally {
            // The connection is null when setup failed before the service was built, and then only
            // the server is stopped.
            if (connection != null) connection.destroy();
            StandInApp.stop(server);
        }
    }

    /** With teen mode on, tapping a push opens the teen mode page, not the screen the push names. */
    @Test
    public void inTeenModeAPushOpensTheTeenModePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Teen mode is switched back off in signOut.
        AppLocalConfig.getInstance().setTeenModeEnabled(true);
        JSONObject push = new JSONObject().put("msg_id", "78")
                .put("n_extras", new JSONObject().put("type", 11).put("fromUid", "1002").put("nickname", "Ann"));

        Robolectric.buildActivity(SystemPushJumpActivity.class,
                new Intent().putExtra("JMessageExtra", push.toString())).setup();
        StandInApp.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(TeenModeExplainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After the teen-mode page, nothing else starts, even after the 100 ms that lets the chat
        // start in the other tests.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
