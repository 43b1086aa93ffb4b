/*
 * Opens CloseTeenModeActivity with teen mode on and the password set to 2468, then checks what
 * each typed password does. Typing into the field alone triggers the check; no button is tapped. A
 * wrong entry is expected to toast wrong_password and change nothing. The right one turns teen
 * mode off, posts STATE_1001 once, toasts teen_mode_close and starts LoginActivity. The test
 * object registers on the default EventBus in setUp and unregisters in tearDown, so later posts
 * don't reach this instance.
 */
package com.lormedex.calridex.teenmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.lormedex.calridex.teenmode.activity.CloseTeenModeActivity;
import com.lormedex.calridex.teenmode.model.TeenModeState;
import com.zenlemex.login.activitys.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/** Teen mode is closed only with its password, and the login screen opens; a wrong one is refused. */
@RunWith(RobolectricTestRunner.class)
public class CloseTeenModeTest {

    /**
     * Every TeenModeState posted during the test, in order.
     */
    private final List<Integer> states = new ArrayList<>();

    /**
     * EventBus needs a public subscriber method. With the default posting thread mode, it runs
     * inside post, so states are collected at once.
     */
    @Subscribe
    public void onState(TeenModeState state) {
        states.add(state.state);
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        UiUtils.setContext(app);
        BaseApp.appContext = app;
        Logger.initIfNeeded("test");
        StandInApp.startRouter();
        // Registered before the activity exists, so no post from it is missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneCloses() {
        Application app = RuntimeEnvironment.getApplication();
        AppLocalConfig config = AppLocalConfig.getInstance();
        config.setTeenModeEnabled(true);
        config.setTeenModePassword("2468");
        CloseTeenModeActivity activity = Robolectric.buildActivity(CloseTeenModeActivity.class).setup().get();
        EditText password = activity.findViewById(R.id.etPassWord);

        password.setText("1357");
        // Run any work the text change queued on the main looper before checking.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        assertTrue(config.teenModeEnabled);
        // Nothing may be posted for a wrong password.
        assertTrue(states.isEmpty());

        password.setText("2468");
        ShadowLooper.idleMainLooper();
        assertFalse(config.teenModeEnabled);
        assertEquals(List.of(TeenModeState.STATE_1001), states);
        assertEquals(activity.getString(R.string.teen_mode_close), ShadowToast.getTextOfLatestToast());
        // Started from the application context, so the intent is read from the application's
        // shadow and not the activity's.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
