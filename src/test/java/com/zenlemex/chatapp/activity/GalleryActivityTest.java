/*
 * Opens GalleryActivity the way a profile screen would: once with three pictures and once with an
 * empty list. It checks the title, the list's item count and the empty-state container. The helper
 * open takes the intent that GalleryActivity.start fires from a blank host activity and replays it
 * to build the gallery, so the gallery reads the extras that start really writes.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.BaseApp;
import com.llanyu.yll.R;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * Another user's album, opened from the profile: the pictures handed over are shown under the
 * user's name; an empty album says so.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * Builds a blank host activity, calls start on it with the pictures and a fixed name and id,
     * then creates the gallery from the intent the host's shadow recorded.
     */
    private static GalleryActivity open(ArrayList<AlbumBean> pictures) {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryActivity.start(profile, pictures, "Lily", "7");
        return Robolectric.buildActivity(GalleryActivity.class,
                Shadows.shadowOf(profile).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theAlbumShowsItsPicturesUnderTheUsersName() {
        // UiUtils, BaseApp.appContext and Logger are static globals that the activity reads while
        // it is created, so they are set before the first open call.
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        BaseApp.appContext = RuntimeEnvironment.getApplication();
        Logger.initIfNeeded("GalleryActivityTest");
        ArrayList<AlbumBean> pictures = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // Each picture gets a distinct id from 1 to 3 and its own address. The remaining
            // constructor arguments are the same for all three.
            pictures.add(new AlbumBean(i, "http://127.0.0.1/p" + i + ".jpg", null, 1, 1));
        }

        GalleryActivity activity = open(pictures);
        assertEquals("Lily的相册", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // With three pictures the empty container is GONE. The second open, with an empty list,
        // must flip it to VISIBLE.
        assertEquals(View.GONE, activity.findViewById(R.id.rlEmptyContainer).getVisibility());

        GalleryActivity empty = open(new ArrayList<>());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.rlEmptyContainer).getVisibility());
    }
}
