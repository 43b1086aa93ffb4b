/*
 * Plays the two card-guide activities from start to finish on Robolectric's paused main looper,
 * moving its clock by hand. The first activity's animation is parsed off the main thread. The loop
 * therefore sleeps in real time and advances the looper 250 ms per pass until a second activity is
 * started. That activity is built from the started intent; after 6 looper seconds its cover shows,
 * a tap shows the second cover, and 3 seconds later both screens are finishing.
 */
package com.zenlemex.chatapp.match.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.gj.basemodule.BaseApp;
import com.llanyu.yll.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * Job (card guide): the first guide plays its animation once and hands on to the card demo, which
 * plays the like and no-like moves, shows its cover, and on the taps ends both guide screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CardAnimationJobTest {

    @Test
    public void guidePlaysTheDemoAndEndsBothScreens() throws InterruptedException {
        // Sets the contexts and the logger before either activity is built.
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        BaseApp.appContext = RuntimeEnvironment.getApplication();
        Logger.initIfNeeded("CardAnimationJobTest");
        ActivityController<CardAnimationFirstActivity> first = Robolectric.buildActivity(CardAnimationFirstActivity.class).setup();
        Intent next = null;
        // At most 40 passes: 40 × 50 ms gives 2 s of real waiting, and 40 × 250 ms gives 10 s of
        // looper time.
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(50); // the movie is parsed off the main thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            next = shadowOf(first.get()).getNextStartedActivity();
        }
        // A null here means no activity was started within the 40 passes.
        assertNotNull("the animation ended and handed on", next);
        assertEquals(CardAnimationSecondActivity.class.getName(), next.getComponent().getClassName());

        CardAnimationSecondActivity demo = Robolectric.buildActivity(CardAnimationSecondActivity.class, next).setup().get();
        View cover = demo.findViewById(R.id.rlCover);
        // The cover starts hidden; 6 s of looper time must pass before it is visible and enabled.
        assertEquals(View.GONE, cover.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertTrue(cover.isEnabled());

        // The tap shows rlCover1 immediately. After 3 more looper seconds both the demo and the
        // first guide are finishing, even though only the demo was tapped.
        cover.performClick();
        assertEquals(View.VISIBLE, demo.findViewById(R.id.rlCover1).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(demo.isFinishing());
        assertTrue(first.get().isFinishing());
    }
}
