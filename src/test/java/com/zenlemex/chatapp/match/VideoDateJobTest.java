package com.zenlemex.chatapp.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.SignedInApp;
import com.llanyu.yll.testing.StandInApp;
import com.zenlemex.chatapp.match.activity.VideoDateActivity;
import com.zenlemex.chatapp.match.activity.VideoDateDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Video dating for a female user: the list shows the users whose dating is switched on at the
 * server, her own switch comes from the server too, and a card opens the detail with the user's
 * gallery from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDateJobTest {
    /**
     * Assigned inside the test and stopped in tearDown.
     */
    private StandInServer server;

    @After
    public void tearDown() {
        StandInApp.stop(server);
        UserInfoConfig.getInstance().sex = 1;
        UserInfoConfig.getInstance().datingStatus = 0;
    }

    @Test
    public void listLoadsFromTheServerAndACardOpensTheDetail() throws Exception {
        server = SignedInApp.start("13800138021");
        UserInfoConfig.getInstance().init(RuntimeEnvironment.getApplication());
        // Set after init so that this test runs as a female user.
        UserInfoConfig.getInstance().sex = 2;
        Store store = server.store();
        store.accounts().forEach(a -> a.profile.put("dating", true));
        Store.Account lily = store.createAccount();
        lily.profile.put("nickname", "Lily");
        lily.profile.put("age", "23");
        lily.profile.put("dating", true);
        // An account with no "dating" entry; the single-item count shows it stays off the list.
        store.createAccount().profile.put("nickname", "NotDating");
        // The "mine.gallery" area maps a uid to that user's photos, each with a url and status 1.
        Map<Long, List<Map<String, Object>>> galleries = store.area("mine.gallery", ConcurrentHashMap::new);
        List<Map<String, Object>> photos = new ArrayList<>();
        for (String url : new String[]{"http://127.0.0.1/a.png", "http://127.0.0.1/b.png"}) {
            Map<String, Object> photo = new HashMap<>();
            photo.put("url", url);
            photo.put("status", 1);
            photos.add(photo);
        }
        galleries.put(lily.uid, photos);

        VideoDateActivity activity = Robolectric.buildActivity(VideoDateActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits for both a count above zero and a bound holder at position 0, because the card is
        // clicked and read through that holder.
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(0);
        assertEquals("Lily", ((TextView) card.itemView.findViewById(R.id.tvNickname)).getText().toString());
        assertEquals(1, UserInfoConfig.getInstance().datingStatus);

        card.itemView.performClick();
        // The card click must start an activity. The detail is built from that same intent so it
        // gets the extras the list put in it.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(VideoDateDetailActivity.class.getName(), opened.getComponent().getClassName());
        VideoDateDetailActivity detail = Robolectric.buildActivity(VideoDateDetailActivity.class, opened).setup().get();
        assertEquals("Lily", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
        RecyclerView thumbnails = detail.findViewById(R.id.vRecyclerView);
        // The thumbnails load from the server, so the wait is for exactly the 2 photos seeded.
        StandInApp.runUntil(() -> thumbnails.getAdapter().getItemCount() == 2);
        assertEquals(2, thumbnails.getAdapter().getItemCount());
    }
}
