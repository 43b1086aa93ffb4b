/*
 * Opens PersonInfoDialog against a StandInServer started fresh for each test, inside a bare
 * BaseFragmentActivity subclass, with a user signed in. The first test seeds a nickname, a
 * signature and nine received gifts. It checks the intro, a zero follower count and a six-item
 * wall, then clicks follow twice, waiting with runUntil for the count text to change each time.
 * The second test seeds 12345 followers and checks that the abbreviated count and the success
 * toast survive a follow.
 */
package com.zenlemex.chatapp.live.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.chatapp.live.activities.BaseFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;


/**
 * A user's profile card in a live room: the person and the first six gifts of the gift wall come
 * from the server, and the follow button follows and unfollows, counting the followers.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoDialogTest {

    /** The room screen that opens the card. */
    public static class Room extends BaseFragmentActivity {
        /**
         * Left empty, so the activity loads nothing of its own and only hosts the dialog.
         */
        @Override
        protected void initData(Bundle savedInstanceState) {
        }
    }

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own store.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("PersonInfoDialogTest");
    }

    @After
    public void tearDown() {
        StandInApp.stop(server);
    }

    @Test
    public void cardShowsThePersonAndFollowsAndUnfollows() throws Exception {
        // host's uid goes in as the dialog's last uid argument; lily is the person the card shows.
        Store.Account host = server.store().createAccount();
        Store.Account lily = server.store().createAccount();
        lily.profile.put("nickname", "Lily");
        lily.profile.put("signature", "Singing tonight");
        List<Map<String, Object>> gifts = new ArrayList<>();
        // Nine gifts are seeded but the wall must show 6, so only the first six are kept.
        for (int i = 0; i < 9; i++) {
            gifts.add(Map.of("img", "gift" + i + ".png"));
        }
        lily.profile.put("receivedGifts", gifts);
        // Signing in happens before the activity is built, so the card's requests run as this
        // number's account.
        StandInSignIn.signIn(server, "13800000001");

        Room room = Robolectric.buildActivity(Room.class).setup().get();
        PersonInfoDialog card = new PersonInfoDialog(room, "Lily", "1", String.valueOf(lily.uid),
                String.valueOf(host.uid), true);
        card.showDialog();
        TextView followers = (TextView) card.findView(R.id.tv_followers_count);
        RecyclerView wall = (RecyclerView) card.findView(R.id.recyclerview_gift_wall);
        // The person info and the wall adapter arrive separately, so the wait covers both.
        StandInApp.runUntil(() -> card.personInfo != null && wall.getAdapter() != null);

        assertEquals("Singing tonight", ((TextView) card.findView(R.id.tv_user_intro)).getText().toString());
        // No follows were seeded, so the count starts at "0".
        assertEquals("0", followers.getText().toString());
        assertEquals(6, wall.getAdapter().getItemCount());

        TextView follow = (TextView) card.findView(R.id.btn_follow);
        follow.performClick();
        // Each wait is on the count text; only once it has changed is the button label checked
        // (focused after following, focus_add after unfollowing).
        StandInApp.runUntil(() -> "1".equals(followers.getText().toString()));
        assertEquals(room.getString(R.string.focused), follow.getText().toString());

        follow.performClick();
        StandInApp.runUntil(() -> "0".equals(followers.getText().toString()));
        assertEquals(room.getString(R.string.focus_add), follow.getText().toString());
    }

    /** A user of 12345 followers shows "1.23W"; following her still succeeds and says so. */
    @Test
    public void followingAUserWithAnAbbreviatedCountSucceeds() throws Exception {
        Store.Account host = server.store().createAccount();
        Store.Account lily = server.store().createAccount();
        // The "live.follows" area maps a follower's uid to the set of uids they follow.
        Map<Long, Set<Long>> follows = server.store().area("live.follows", ConcurrentHashMap::new);
        // Adds 12345 followers with distinct uids from 1,000,000 to 1,012,344, each following only
        // lily.
        for (long fan = 0; fan < 12345; fan++) {
            follows.put(1_000_000 + fan, Set.of(lily.uid));
        }
        StandInSignIn.signIn(server, "13800000001");

        Room room = Robolectric.buildActivity(Room.class).setup().get();
        PersonInfoDialog card = new PersonInfoDialog(room, "Lily", "1", String.valueOf(lily.uid),
                String.valueOf(host.uid), true);
        card.showDialog();
        StandInApp.runUntil(() -> card.personInfo != null);
        TextView followers = (TextView) card.findView(R.id.tv_followers_count);
        // 12345 / 10000 = 1.2345, which is shown to two decimals with a W suffix as "1.23W".
        assertEquals("1.23W", followers.getText().toString());

        TextView follow = (TextView) card.findView(R.id.btn_follow);
        follow.performClick();
        StandInApp.runUntil(() -> room.getString(R.string.focused).equals(follow.getText().toString()));
        // Idles the main looper so any toast posted after the follow is shown before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(room.getString(R.string.person_focus_success), ShadowToast.getTextOfLatestToast());
        // After the follow there are 12346 followers; 12346 / 10000 = 1.2346 still rounds down to
        // "1.23W", so the text does not change.
        assertEquals("1.23W", followers.getText().toString());
    }
}
