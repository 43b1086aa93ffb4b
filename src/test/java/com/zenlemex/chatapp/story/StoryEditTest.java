/*
 * Presses publish on StoryEditActivity twice: first with the text box empty, then with text but no
 * partner chosen. It then checks through the button, the screen's StoryEditViewModel and the
 * activity state that neither press sent anything.
 */
package com.zenlemex.chatapp.story;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import com.gj.basemodule.BaseApp;
import com.llanyu.yll.R;
import com.zenlemex.chatapp.story.activity.StoryEditActivity;
import com.zenlemex.chatapp.story.viewmodel.StoryEditViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * Writing a love story: without its text, or with text but no partner found, publishing sends
 * nothing and the screen stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryEditTest {

    @Test
    public void nothingIsSentWithoutTextAndPartner() {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        BaseApp.appContext = RuntimeEnvironment.getApplication();
        Logger.initIfNeeded("StoryEditTest");
        StoryEditActivity activity = Robolectric.buildActivity(StoryEditActivity.class).setup().get();
        // Asked for with the activity as owner, so it is the instance stored for that activity.
        // The screen shares it if it asks with the same owner and class.
        StoryEditViewModel model = new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory()).get(StoryEditViewModel.class);

        // First tap, with the text box still empty.
        activity.findViewById(R.id.tvRelease).performClick();
        ((EditText) activity.findViewById(R.id.etContent)).setText("We met in spring");
        activity.findViewById(R.id.tvRelease).performClick();
        // Runs whatever the taps posted to the main looper before the checks read the state.
        ShadowLooper.idleMainLooper();

        // Still enabled and with no upload result, so neither tap left a request in flight.
        assertTrue(activity.findViewById(R.id.tvRelease).isEnabled());
        assertNull(model.getUploadResults().getValue());
        assertFalse(activity.isFinishing());
    }
}
