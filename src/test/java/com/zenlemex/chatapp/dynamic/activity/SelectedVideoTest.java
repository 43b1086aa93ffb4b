package com.zenlemex.chatapp.dynamic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.EditText;

import com.gj.basemodule.BaseApp;
import com.llanyu.yll.R;
import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.chatapp.event.PublishVideoMomentEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * A video for a moment: the cut page hands the finished video back to the moment being written, which
 * then publishes it as a video moment; a video the editor fails to cut (its licence is refused here)
 * stays on the cut page and is not published; a video that isn't there closes the cut page at once.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectedVideoTest {

    public static class Receiver {
        final List<PublishVideoMomentEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(PublishVideoMomentEvent event) {
            events.add(event);
        }
    }

    private final Receiver receiver = new Receiver();

    @Before
    public void setUp() throws Exception {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        BaseApp.appContext = RuntimeEnvironment.getApplication();
        Logger.initIfNeeded("SelectedVideoTest");
        // The app's Application, as its start leaves it, gives the video folders.
        ChatApp app = new ChatApp();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        ChatApp.instance = app;
        EventBus.getDefault().register(receiver);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(receiver);
        ChatApp.instance = null;
    }

    @Test
    public void aVideoTheEditorFailsToCutIsNotPublishedWithTheMoment() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ReleaseDynamicActivity moment = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();

        Intent cut = new Intent(moment, SelectedVideoActivity.class).putExtra("path", video.getPath());
        SelectedVideoActivity cutPage = Robolectric.buildActivity(SelectedVideoActivity.class, cut).setup().get();
        // the tap guard (UiUtils.isRapidCall) keeps the last tap's time: this tap is a fresh one
        java.lang.reflect.Field lastTap = UiUtils.class.getDeclaredField("mLastCallTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        cutPage.findViewById(R.id.tvComplete).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(cutPage.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(cutPage).getResultCode());

        ((EditText) moment.findViewById(R.id.etContent)).setText("Summer swim");
        moment.findViewById(R.id.tvConfirm).performClick();
        assertTrue(moment.isFinishing());
        assertTrue(receiver.events.isEmpty());
    }

    @Test
    public void aMissingVideoClosesTheCutPage() {
        Intent cut = new Intent(RuntimeEnvironment.getApplication(), SelectedVideoActivity.class)
                .putExtra("path", new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.mp4").getPath());
        SelectedVideoActivity cutPage = Robolectric.buildActivity(SelectedVideoActivity.class, cut).setup().get();
        assertTrue(cutPage.isFinishing());
        assertTrue(receiver.events.isEmpty());
    }
}
