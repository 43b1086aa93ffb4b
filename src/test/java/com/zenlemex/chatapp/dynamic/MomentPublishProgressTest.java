/*
 * Runs three independent checks on publishing. The first drives the singleton queue and progress
 * manager with no server. It records progress as (state, type, value), queues an image task then a
 * video task, and lets three seconds of main-looper time pass. Progress must stay under 100 until
 * onPublishSuccess marks the image finished at 100 and starts the video. The second signs in and
 * publishes text with one empty AlbumBean, then reads the saved moment back from the feed. The
 * third copies a file onto its own path and checks that its bytes survive.
 */
package com.zenlemex.chatapp.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.llanyu.server.StandInServer;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.chatapp.dynamic.api.DynamicApi;
import com.zenlemex.chatapp.dynamic.api.VideoPublisher;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.util.FileUtils;

/**
 * Publishing moments from the main screen: a queued picture moment shows rising progress that
 * stays below 100 until the publisher reports success; then the next queued moment starts. A
 * moment of text alone (the release page's list holds only its add slot) is saved on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentPublishProgressTest {

    @Test
    public void progressRisesUntilSuccessThenTheNextMomentStarts() {
        List<int[]> seen = new ArrayList<>();
        PublishProgressManager progress = PublishProgressManager.getInstance();
        // Each report is kept as state, type and value; the name is ignored.
        PublishProgressManager.ProgressListener listener = (state, type, name, value) -> seen.add(new int[]{state, type, value});
        progress.addListener(listener);
        // Cleared after registering, so anything reported on registration is not taken for the new
        // tasks' progress.
        seen.clear();

        MomentPublishManager queue = MomentPublishManager.getInstance();
        // The image is queued first, so it is the task that starts; the video waits behind it.
        queue.addImageTask("spring", Collections.singletonList(new AlbumBean()), PublishProgressManager.TYPE_IMAGE);
        queue.addVideoTask("summer", PublishProgressManager.TYPE_VIDEO);
        assertTrue(progress.isUploading());
        // Advances the main looper's clock by three seconds, running the progress updates
        // scheduled in that time without real waiting.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        int[] last = seen.get(seen.size() - 1);
        assertEquals(PublishProgressManager.STATE_UPLOADING, last[0]);
        assertEquals(PublishProgressManager.TYPE_IMAGE, last[1]);
        // Progress must be strictly between 0 and 100: it has moved, but it may not reach 100
        // before success is reported.
        assertTrue(last[2] > 0 && last[2] < 100);

        queue.onPublishSuccess();
        // After onPublishSuccess, the image's finish at 100 is the second-to-last report and the
        // video's first progress is the last.
        int[] done = seen.get(seen.size() - 2);
        assertEquals(PublishProgressManager.STATE_FINISHED, done[0]);
        assertEquals(100, done[2]);
        last = seen.get(seen.size() - 1);
        assertEquals(PublishProgressManager.TYPE_VIDEO, last[1]);
        assertTrue(progress.isUploading());

        // Both managers are singletons, so the queue is emptied and the listener removed to keep
        // this state out of other tests.
        queue.clearQueue(null);
        progress.removeListener(listener);
        assertFalse(progress.isUploading());
    }

    @Test
    public void aMomentOfTextAloneIsSaved() throws Exception {
        StandInServer server = StandInApp.start("MomentPublishProgressTest");
        try {
            StandInSignIn.signIn(server, "13800000061");
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            boolean[] saved = {false};
            // A list holding one empty AlbumBean is how a text-only moment arrives: the add slot
            // alone.
            VideoPublisher.getInstance().compressAndPublishPics(activity, "Only words", Collections.singletonList(new AlbumBean()),
                    new VideoPublisher.PublishCallback() {
                        @Override
                        public void onVideoError(String videoPath, String coverPath) {
                        }

                        @Override
                        public void onPicsError(String content, List<AlbumBean> albumBeans) {
                        }

                        @Override
                        public void onSuccess() {
                            saved[0] = true;
                        }
                    });
            // The error callbacks do nothing, so a failed publish leaves the flag false and the
            // assert below fails.
            StandInApp.runUntil(() -> saved[0]);
            assertTrue(saved[0]);
            List<List<DynamicBean>> feed = new ArrayList<>();
            DynamicApi.getInstance().getMomentList(1, 0).subscribe(feed::add);
            StandInApp.runUntil(() -> !feed.isEmpty());
            // The newest item of feed type 1, page 0, must be the text just saved.
            assertEquals("Only words", feed.get(0).get(0).getContent());
        } finally {
            // Stopped in finally, so the server is stopped even when an assert fails.
            StandInApp.stop(server);
        }
    }

    /** A compressed picture that already has its place in the pictures' folder keeps its bytes when moved there. */
    @Test
    public void aPictureMovedOntoItselfKeepsItsBytes() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "0.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});

        // Copying a file onto its own path with the flag true must report success and leave all
        // three bytes in place.
        assertTrue(FileUtils.copyFile(picture.getPath(), picture.getPath(), true));
        assertEquals(3, picture.length());
    }
}
