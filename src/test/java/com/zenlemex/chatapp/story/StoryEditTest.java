package com.zenlemex.chatapp.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.gj.basemodule.BaseApp;
import com.llanyu.yll.R;
import com.zenlemex.chatapp.story.activity.StoryEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * Writing a love story: publishing asks for the text first, then for the partner, and sends
 * nothing until both are there.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryEditTest {

    @Test
    public void publishAsksForTextThenPartner() throws Exception {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        BaseApp.appContext = RuntimeEnvironment.getApplication();
        Logger.initIfNeeded("StoryEditTest");
        // The tap guard (UiUtils.isRapidCall) keeps the last tap's clock time in a static field, which
        // outlives a test: start as a fresh process does.
        java.lang.reflect.Field lastTap = UiUtils.class.getDeclaredField("mLastCallTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        StoryEditActivity activity = Robolectric.buildActivity(StoryEditActivity.class).setup().get();

        activity.findViewById(R.id.tvRelease).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Please write your story", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.etContent)).setText("We met in spring");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        activity.findViewById(R.id.tvRelease).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("Please find your partner by id", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
