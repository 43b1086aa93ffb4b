/*
 * Drives the welcome activity under Robolectric through a subclass whose hooks only append text
 * tags to a shared static list, so each test checks which hooks ran and in what order. The launch
 * picture value in AppConfig decides whether the skip button shows. Advancing the main looper by
 * delaySeconds fires the timed jump. Ad taps are checked against adPicJumpType and the local
 * config's loaded flag. The list is shared by every test and cleared in setUp.
 */
package com.lormedex.calridex.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.lormedex.user.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The welcome screen: skip button from the launch picture, the timed jump, the ad tap rules. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Static because Robolectric builds the activity from its class with no arguments, so the
     * recorder can't be handed to it.
     */
    static final List<String> calls = new ArrayList<>();

    /**
     * Public static so Robolectric can instantiate it. Each hook is replaced by a recorder, so the
     * real loading, ad navigation and follow-up screens never run. initViews and initData do
     * nothing here.
     */
    public static class Welcome extends WelcomeActivity {
        @Override protected void prepareData() { calls.add("prepare"); }
        @Override protected void loadContent() { calls.add("load"); }
        /**
         * The tag carries the jump type, so the test can tell which config value reached the ad
         * handler.
         */
        @Override protected void openAdTarget(int adJumpType) { calls.add("ad " + adJumpType); }
        @Override protected void showPendingNotices() { calls.add("next"); }
        @Override public void initViews() { }
        @Override protected void initData(android.os.Bundle savedInstanceState) { }
    }

    @Before
    public void setUp() {
        // What the Application sets when the app itself starts.
        tv.zenlemex.core.util.UiUtils.setContext(RuntimeEnvironment.getApplication());
        com.gj.basemodule.BaseApp.appContext = RuntimeEnvironment.getApplication();
        tv.zenlemex.core.log.Logger.initIfNeeded("0");
        // Needed because the list outlives every activity built in this class.
        calls.clear();
    }

    @Test
    public void withoutLaunchPictureSkipIsHiddenAndTimerMovesOn() {
        // With the launch picture empty, setup is expected to hide the skip button and call load
        // before prepare.
        AppConfig.getInstance().androidLaunghPic = "";
        Welcome activity = Robolectric.buildActivity(Welcome.class).setup().get();

        View skip = activity.findViewById(R.id.tv_skip);
        assertEquals(View.GONE, skip.getVisibility());
        assertEquals(List.of("load", "prepare"), calls);

        // Moving the paused main looper forward by exactly delaySeconds lets the delayed jump run,
        // which should add one "next" tag.
        ShadowLooper.idleMainLooper(activity.delaySeconds, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(List.of("load", "prepare", "next"), calls);
    }

    @Test
    public void launchPictureShowsSkipAndAdTapFollowsConfig() {
        AppConfig.getInstance().androidLaunghPic = "http://127.0.0.1/launch.png";
        Welcome activity = Robolectric.buildActivity(Welcome.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_skip).getVisibility());

        // The jump type and the loaded flag are changed between the three taps, so each tap sees a
        // different pair. Together with the skip tap they must add exactly "next", "ad 3", "next",
        // in that order.
        AppConfig.getInstance().adPicJumpType = 0;
        activity.adImage.performClick();
        AppConfig.getInstance().adPicJumpType = 3;
        AppLocalConfig.getInstance().configLoaded = false;
        activity.adImage.performClick();
        AppLocalConfig.getInstance().configLoaded = true;
        activity.adImage.performClick();
        activity.findViewById(R.id.tv_skip).performClick();

        assertEquals(List.of("load", "prepare", "next", "ad 3", "next"), calls);
    }
}
