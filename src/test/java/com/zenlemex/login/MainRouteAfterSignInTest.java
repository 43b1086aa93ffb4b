/*
 * Both tests go through signIn. It creates an account with updateInfo set to the given flag, opens
 * LoginActivity, ticks the agreement box and taps phone login. It then signs in on the server and
 * loads the user's info before handing RESULT_OK back to the login screen. The phone screen is
 * never built; the test does its two jobs in its place and then checks which screen LoginActivity
 * starts next. setUp starts the server, then initialises the config singletons and the router.
 */
package com.zenlemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.llanyu.server.LoginArea;
import com.llanyu.server.StandInServer;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.login.activitys.InitUserInfoActivity683;
import com.zenlemex.login.activitys.InitUserInfoActivityNew;
import com.zenlemex.login.activitys.LoginActivity;
import com.zenlemex.login.activitys.PhoneLoginActivity;
import com.zenlemex.login.common.NetEaseUtil;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.model.MFConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;



/**
 * After the phone sign-in that the login screen opened, a user whose profile is complete is routed
 * to the main screen and the login screens close; a new user goes to the profile setup first.
 */
@RunWith(RobolectricTestRunner.class)
public class MainRouteAfterSignInTest {
    /**
     * One number for both the account created and the sign-in.
     */
    private static final String PHONE = "13800138003";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = StandInApp.start("MainRouteAfterSignInTest");
        NetEaseUtil.INSTANCE.init(app);
        AppConfig.getInstance().init(app);
        UserInfoConfig.getInstance().init(app);
        MFConfig.getInstance().init(app);
        StandInApp.startRouter();
    }

    @After
    public void tearDown() {
        StandInApp.stop(server);
    }

    /** Signs in on the phone screen that the login screen opens, and hands its result back. */
    private LoginActivity signIn(boolean profileComplete) throws Exception {
        // updateInfo is the profile flag the two tests vary; the third argument of createAccount
        // is left null.
        LoginArea.createAccount(server.store(), PHONE, null).profile.put("updateInfo", profileComplete);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.rb_agree)).setChecked(true);
        login.findViewById(R.id.login_ll_by_phone).performClick();
        ShadowActivity.IntentForResult phone = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(PhoneLoginActivity.class.getName(), phone.intent.getComponent().getClassName());

        // The two steps the phone screen would take on success: sign in on the server, then load
        // the user's info.
        StandInSignIn.signIn(server, PHONE);
        // A one-element array, because a lambda can only capture effectively final locals but may
        // change an array's contents.
        boolean[] loaded = {false};
        LoginRepository.getInstance().getMyInfo().subscribe(info -> loaded[0] = true); // as the phone screen does
        // Waits until the info has arrived, so the routing below sees this account's updateInfo.
        StandInApp.runUntil(() -> loaded[0]);
        // Answers the request the login screen made, with no data intent.
        shadowOf(login).receiveResult(phone.intent, Activity.RESULT_OK, null);
        // Runs the routing that the result posted to the main looper.
        ShadowLooper.idleMainLooper();
        return login;
    }

    @Test
    public void aCompleteProfileGoesToTheMainScreen() throws Exception {
        LoginActivity login = signIn(true);

        // Read from the application's shadow rather than the login activity's.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aNewUserSetsUpTheProfileFirst() throws Exception {
        LoginActivity login = signIn(false);

        // The setup screen depends on AppConfig's mergeUserInfoPage, so the expectation reads the
        // same flag.
        Class<?> setup = AppConfig.getInstance().mergeUserInfoPage ? InitUserInfoActivity683.class : InitUserInfoActivityNew.class;
        assertEquals(setup.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The login screen stays open under the setup screen.
        assertFalse(login.isFinishing());
    }
}
