/*
 * Opens FollowersActivity the way another user's page would: actionStart is called from a plain
 * Activity, and the intent it started is then built into the real screen. The test checks the
 * title, the one listed follower, and that the row's follow button writes a follow into the
 * server's "live.follows" area. It also checks the empty text for a user nobody follows. The
 * follows map belongs to the server's store, so the test both seeds it and reads the result from
 * it.
 */
package com.lormedex.calridex.user.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.ui.widget.SuperLoadingLayout;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.SignedInApp;
import com.llanyu.yll.testing.StandInApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Another user's followers, opened as their page opens it (FollowersActivity.actionStart, not the
 * owner): the list shows who follows that user, and following one of them from the list reaches
 * the server; a user nobody follows gets the others' empty text.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowersActivityTest {
    private StandInServer server;

    @After
    public void tearDown() {
        // Stops the server that SignedInApp.start returned in the test.
        StandInApp.stop(server);
    }

    /**
     * Under Robolectric, actionStart only records the intent on the launching page.
     * getNextStartedActivity hands that intent back, and it is built and set up as a real
     * FollowersActivity.
     */
    private FollowersActivity open(long uid) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FollowersActivity.actionStart(page, String.valueOf(uid), false, 0);
        return Robolectric.buildActivity(FollowersActivity.class,
                org.robolectric.Shadows.shadowOf(page).getNextStartedActivity()).setup().get();
    }

    @Test
    public void anotherUsersFollowersAreListedAndFollowedFromTheList() throws Exception {
        server = SignedInApp.start("13800138041");
        // The signed-in account is the store's first one, whose uid is where the follow must land.
        long me = server.store().accounts().get(0).uid;
        Store.Account other = server.store().createAccount();
        Store.Account fan = server.store().createAccount();
        fan.profile.put("nickname", "fan of other");
        // The area maps a follower's uid to the set of uids it follows. Seeding fan → other makes
        // the fan the only follower of other.
        Map<Long, Set<Long>> follows = server.store().area("live.follows", ConcurrentHashMap::new);
        follows.computeIfAbsent(fan.uid, k -> ConcurrentHashMap.newKeySet()).add(other.uid);

        FollowersActivity activity = open(other.uid);
        assertEquals(activity.getString(R.string.person_ta_fans), ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits until the adapter holds exactly one follower and its row exists, since
        // findViewHolderForAdapterPosition returns null before layout.
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("fan of other", ((TextView) row.findViewById(R.id.tvNickname)).getText().toString());
        row.findViewById(R.id.btnFollow2).performClick();
        // The click counts as done once the signed-in user's set contains the fan. getOrDefault
        // covers the time before that user has any entry.
        StandInApp.runUntil(() -> follows.getOrDefault(me, Set.of()).contains(fan.uid));
        assertTrue(follows.get(me).contains(fan.uid));

        // A brand-new account has no followers, so the list stays empty and the loading layout's
        // empty view shows the others' text.
        FollowersActivity empty = open(server.store().createAccount().uid);
        TextView emptyText = ((SuperLoadingLayout) empty.findViewById(R.id.loadingPager)).getEmptyView().findViewById(R.id.tvEmpty);
        StandInApp.runUntil(() -> emptyText.isShown());
        assertEquals(empty.getString(R.string.others_no_followers), emptyText.getText().toString());
    }
}
