/*
 * Robolectric test of the page for writing a moment. It sets the UI context, the app context and
 * the logger before building ReleaseDynamicActivity, and registers a Receiver on the default
 * EventBus. It then taps confirm twice, first with an empty input and then with padded text.
 * tearDown unregisters the receiver from the process-wide default bus.
 */
package com.zenlemex.chatapp.dynamic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.gj.basemodule.BaseApp;
import com.llanyu.yll.R;
import com.zenlemex.chatapp.event.StartReleasePictureDynamicEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * Writing a moment: publishing hands the text on as a picture moment and closes the page with
 * RESULT_OK; a moment with neither text nor a picture is refused and the page stays.
 */
@RunWith(RobolectricTestRunner.class)
public class ReleaseDynamicTest {

    public static class Receiver {
        /**
         * Filled during post; the test reads it right after each tap, so the event has to be
         * posted during the click itself.
         */
        final List<StartReleasePictureDynamicEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(StartReleasePictureDynamicEvent event) {
            events.add(event);
        }
    }

    /**
     * Registered inside the test and unregistered in tearDown.
     */
    private final Receiver receiver = new Receiver();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(receiver);
    }

    @Test
    public void aMomentWithTextIsHandedOnAnEmptyOneIsRefused() {
        // These three globals are set before the activity is built.
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        BaseApp.appContext = RuntimeEnvironment.getApplication();
        Logger.initIfNeeded("ReleaseDynamicTest");
        EventBus.getDefault().register(receiver);
        ReleaseDynamicActivity activity = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();

        // Confirm with an empty input: the page stays open and no event is posted.
        activity.findViewById(R.id.tvConfirm).performClick();
        assertFalse(activity.isFinishing());
        assertTrue(receiver.events.isEmpty());

        ((EditText) activity.findViewById(R.id.etContent)).setText("  A walk by the river  ");
        activity.findViewById(R.id.tvConfirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, receiver.events.size());
        assertEquals("A walk by the river", receiver.events.get(0).getContent());
        // The page closes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
    }
}
