/*
 * Runs the following and followers screens in Robolectric against a StandInServer that SignedInApp
 * starts signed in. Follow relations are written straight into the store's live.follows area, a
 * map from a uid to the set of uids it follows. follow21 seeds 21 mutual follows so that pages can
 * check a first page of 20 and, after a load-more, all 21. The follow tests tap a row's btnFollow2
 * and wait for that set to change. Each test signs in under its own number, and tearDown stops the
 * server it started.
 */
package com.zenlemex.chatapp.mine.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.SignedInApp;
import com.llanyu.yll.testing.StandInApp;
import com.lormedex.calridex.user.act.FollowersActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My following and followers lists: both load 20 a page from the server and load the next page
 * on pulling up; unfollowing from my following list reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowListsJobTest {
    /**
     * Assigned inside each test rather than in a setup method; tearDown stops whichever server was
     * started.
     */
    private StandInServer server;

    @After
    public void tearDown() {
        StandInApp.stop(server);
    }

    /** 21 users whom "me" follows and who follow "me", the first one named. */
    private static long follow21(Store store, long me) {
        // The asserts made later on this map show that edits to it are what the server reads and
        // writes.
        Map<Long, Set<Long>> follows = store.area("live.follows", ConcurrentHashMap::new);
        long first = 0;
        for (int i = 0; i < 21; i++) {
            Store.Account user = store.createAccount();
            user.profile.put("nickname", "user" + i);
            // Both directions are added, so each new user is in my following list and in my
            // followers list; computeIfAbsent creates each concurrent set on first use.
            follows.computeIfAbsent(me, k -> ConcurrentHashMap.newKeySet()).add(user.uid);
            follows.computeIfAbsent(user.uid, k -> ConcurrentHashMap.newKeySet()).add(me);
            // Only user0's uid is returned; user0 is the user the first row shows.
            if (i == 0) first = user.uid;
        }
        return first;
    }

    private static void pages(RecyclerView list, SmartRefreshLayout refresh) throws InterruptedException {
        // Waits for both the count and a bound holder at position 0, since the count can reach 20
        // before any row is laid out.
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 20 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("user0", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvNickname)).getText().toString());
        // autoLoadmore fires the load-more callback as a pull-up would; the 21st user arrives on
        // the second page.
        refresh.autoLoadmore();
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 21);
        assertEquals(21, list.getAdapter().getItemCount());
    }

    @Test
    public void followingPagesAndUnfollowReachesTheServer() throws Exception {
        server = SignedInApp.start("13800138031");
        long me = server.store().accounts().get(0).uid;
        long first = follow21(server.store(), me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowingActivity.class)
                .putExtra("user_id", String.valueOf(me)).putExtra("is_owner", true);
        FollowingActivity activity = Robolectric.buildActivity(FollowingActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        pages(list, activity.findViewById(R.id.refreshLayout));

        Map<Long, Set<Long>> follows = server.store().area("live.follows", ConcurrentHashMap::new);
        assertTrue(follows.get(me).contains(first));
        // Tapping the first row's button unfollows user0; the change reaches the store later, so
        // runUntil waits on my set.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnFollow2).performClick();
        StandInApp.runUntil(() -> !follows.get(me).contains(first));
        assertFalse(follows.get(me).contains(first));
    }

    @Test
    public void followersPage() throws Exception {
        server = SignedInApp.start("13800138032");
        follow21(server.store(), server.store().accounts().get(0).uid);
        // Only is_owner is passed, and the list still shows the signed-in account's 21 followers.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowersActivity.class)
                .putExtra("is_owner", true);
        FollowersActivity activity = Robolectric.buildActivity(FollowersActivity.class, intent).setup().get();
        pages(activity.findViewById(R.id.recyclerView), activity.findViewById(R.id.refreshLayout));
    }

    /** Following back from a followers list holds the tapped button until the answer comes. */
    @Test
    public void followingBackHoldsTheTappedButton() throws Exception {
        server = SignedInApp.start("13800138033");
        Store store = server.store();
        long me = store.accounts().get(0).uid;
        Store.Account fan = store.createAccount();
        Store.Account other = store.createAccount();
        Map<Long, Set<Long>> follows = store.area("live.follows", ConcurrentHashMap::new);
        // The fan follows both me and the other account, so the fan appears in both followers
        // lists.
        follows.computeIfAbsent(fan.uid, k -> ConcurrentHashMap.newKeySet()).addAll(Set.of(me, other.uid));
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), FollowersActivity.class).putExtra("is_owner", true);
        Intent others = new Intent(RuntimeEnvironment.getApplication(), FollowersActivity.class)
                .putExtra("user_id", String.valueOf(other.uid));
        // The same steps run on my list and then on the other account's list.
        for (Intent intent : new Intent[]{mine, others}) {
            // Taking the fan out of my follows before each pass undoes the follow the previous
            // pass made, so each pass starts from not following.
            follows.computeIfAbsent(me, k -> ConcurrentHashMap.newKeySet()).remove(fan.uid);
            RecyclerView list = Robolectric.buildActivity(FollowersActivity.class, intent).setup().get().findViewById(R.id.recyclerView);
            StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
            android.view.View button = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnFollow2);
            button.performClick();
            // Checked right after the click, before any looper runs, so the button must be
            // disabled while the request is pending.
            assertFalse(button.isEnabled());
            StandInApp.runUntil(() -> follows.get(me).contains(fan.uid));
            assertTrue(follows.get(me).contains(fan.uid));
        }
    }
}
