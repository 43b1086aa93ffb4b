package com.llanyu.yll.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.llanyu.server.StandInServer;
import com.gj.basemodule.common.PrivacyUtils;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.websocket.service.GPushService;
import com.llanyu.server.LoginArea;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.chatapp.activity.ChatWelcomeActivity;
import com.zenlemex.chatapp.mine.UserFragment;
import com.llanyu.yll.R;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.activitys.LoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * Job (the start): the manifest's launcher, opened by a user who never signed in, hands on to the
 * login screen and leaves itself; opened by a user who signed in with a complete profile, it opens the
 * main screen, which comes up with its tabs; the start taps a tab, and refuses a tap on tabs of no height.
 * A screen that opens as a wait ends is laid out before the next step, as on a phone, so its dialog takes a tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartProgram.PhoneApp.class)
public class LauncherStartTest {
    private static final String PHONE = "13800138021";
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

    @Test
    public void newUserReachesTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = StartProgram.launcherIntent(app);
        assertEquals(ChatWelcomeActivity.class.getName(), main.getComponent().getClassName());
        Activity welcome = Robolectric.buildActivity(ChatWelcomeActivity.class, main).setup().get();

        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the launcher opened nothing", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aScreenOpenedAsAWaitEndsTakesATap() throws Exception {
        ShadowChoreographer.setPaused(true); // frames come with the clock, as in the start
        StartProgram start = new StartProgram();
        start.launch(StartProgram.launcherIntent(RuntimeEnvironment.getApplication()));
        // waits of one slice each: the last ends just after the login screen opens, with its privacy dialog
        for (int i = 0; i < 50 && !(start.top() instanceof LoginActivity); i++) start.run(Duration.ofMillis(100));
        Runnable agree = StartProgram.findTap(start.top(), "同意");
        assertNotNull("the privacy dialog is not laid out", agree);
        agree.run();
        assertTrue(PrivacyUtils.isAgreePrivacy());
    }

    @Test
    public void aSignedInUserReachesTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginArea.createAccount(server.store(), PHONE, null).profile.put("updateInfo", true);
        StandInSignIn.signIn(server, PHONE);
        boolean[] loaded = {false};
        LoginRepository.getInstance().getMyInfo().subscribe(info -> loaded[0] = true); // as the phone screen does
        StandInApp.runUntil(() -> loaded[0]);
        AppLocalConfig.getInstance().setLoggedIn(true);
        // The phone binds the app's push service for the main screen; Robolectric is told which binder it gives.
        GPushService push = Robolectric.setupService(GPushService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GPushService.class),
                push.onBind(new Intent(app, GPushService.class)));

        Robolectric.buildActivity(ChatWelcomeActivity.class, StartProgram.launcherIntent(app)).setup();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(ChatMainActivity.class.getName(), next.getComponent().getClassName());
        ChatMainActivity main = Robolectric.buildActivity(ChatMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(main.isFinishing());

        // The last tab is the user's own page, tapped as the start taps it.
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        assertEquals(tabs.getChildCount() - 1, ChatMainActivity.ME_TAB_INDEX);
        StartProgram.findTap(main, "我的").run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        boolean shown = false;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            shown |= f instanceof UserFragment && f.isVisible();
        }
        assertTrue(shown);

        // the tabs squeezed to no height: nothing a person can touch, so the start refuses the tap
        tabs.getLayoutParams().height = 0;
        tabs.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(StartProgram.findTap(main, "@id/main_tabs"));
    }
}
