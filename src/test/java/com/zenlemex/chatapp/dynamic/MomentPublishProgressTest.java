package com.zenlemex.chatapp.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenlemex.chatapp.friends.model.AlbumBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Publishing moments from the main screen: a queued picture moment shows rising progress that
 * stays below 100 until the publisher reports success; then the next queued moment starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentPublishProgressTest {

    @Test
    public void progressRisesUntilSuccessThenTheNextMomentStarts() {
        List<int[]> seen = new ArrayList<>();
        PublishProgressManager progress = PublishProgressManager.getInstance();
        PublishProgressManager.ProgressListener listener = (state, type, name, value) -> seen.add(new int[]{state, type, value});
        progress.addListener(listener);
        seen.clear();

        MomentPublishManager queue = MomentPublishManager.getInstance();
        queue.addImageTask("spring", Collections.singletonList(new AlbumBean()), PublishProgressManager.TYPE_IMAGE);
        queue.addVideoTask("summer", PublishProgressManager.TYPE_VIDEO);
        assertTrue(progress.isUploading());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        int[] last = seen.get(seen.size() - 1);
        assertEquals(PublishProgressManager.STATE_UPLOADING, last[0]);
        assertEquals(PublishProgressManager.TYPE_IMAGE, last[1]);
        assertTrue(last[2] > 0 && last[2] < 100);

        queue.onPublishSuccess();
        int[] done = seen.get(seen.size() - 2);
        assertEquals(PublishProgressManager.STATE_FINISHED, done[0]);
        assertEquals(100, done[2]);
        last = seen.get(seen.size() - 1);
        assertEquals(PublishProgressManager.TYPE_VIDEO, last[1]);
        assertTrue(progress.isUploading());

        queue.clearQueue(null);
        progress.removeListener(listener);
        assertFalse(progress.isUploading());
    }
}
