package com.zenlemex.chatapp.live.activities;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.llanyu.server.LoginArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;
import com.zenlemex.chatapp.live.api.LiveRoomApi;
import com.zenlemex.chatapp.live.fragment.LiveRankFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A live room's rank: the rank button of the room opens LiveRankActivity for the room, whose day
 * page lists the room's gift senders by the coins they spent, the first three in the top row.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRankTest {

    /**
     * Replaced in each setUp, so no test sees another's accounts, rooms or gifts.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("LiveRankTest");
    }

    @After
    public void tearDown() {
        StandInApp.stop(server);
    }

    /** A viewer who enters the room and gives its anchor gifts over the room socket. */
    private Store.Account viewer(String phone, String nickname, String rid, String... gifts) throws Exception {
        // The account gets the given phone, which signIn then uses to make this viewer the current
        // user.
        Store.Account viewer = LoginArea.createAccount(server.store(), phone, "secret");
        viewer.profile.put("nickname", nickname);
        // Gives the viewer enough coins that the server does not refuse the gifts.
        viewer.profile.put("coin", 1000);
        StandInSignIn.signIn(server, phone);
        // Blocks until the room info request returns, so the viewer has entered the room before
        // any gift frame is sent.
        LiveRoomApi.getInstance().fetchRoomInfo(rid).blockingFirst();
        for (String gift : gifts) {
            // Each gift string is spliced in raw as the frame's data object and delivered to the
            // hub as if it came from this viewer's room socket.
            server.hub().receive(viewer.uid, "{\"cmd\":\"sendGift\",\"data\":" + gift + "}");
        }
        return viewer;
    }

    @Test
    public void rankListsTheRoomsGiftSendersByCoinsSpent() throws Exception {
        Store.Account lily = LoginArea.createAccount(server.store(), "13800000021", "secret");
        lily.profile.put("headPic", "lily.png");
        StandInSignIn.signIn(server, "13800000021");
        String rid = String.valueOf(lily.uid);
        AtomicBoolean live = new AtomicBoolean();
        // Starting the live runs as Lily, who is signed in just above; the viewers sign in
        // afterwards and take over the session.
        LiveRoomApi.getInstance().requestStartLive(rid, "cover.png", "Singing", false, "", "")
                .subscribe(response -> live.set(true), Throwable::printStackTrace);
        // Without this wait the viewers could enter the room before it is live.
        StandInApp.runUntil(live::get);
        // Tom sends gift 1 twice (3, then 1), which the rank must sum into a single entry for him.
        viewer("13800000022", "Tom", rid, "{\"pid\":\"1\",\"num\":3}", "{\"pid\":\"1\",\"num\":1}");
        viewer("13800000023", "Ann", rid, "{\"pid\":\"2\",\"num\":1}");

        HashMap<String, String> anchor = new HashMap<>();
        anchor.put("rid", rid);
        LiveMediaPlayerActivity room = Robolectric.buildActivity(LiveMediaPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveMediaPlayerActivity.class).putExtra("anchor_rid", anchor)).setup().get();
        // The rank button is tapped only after the room info has loaded.
        StandInApp.runUntil(() -> room.roomInfo != null);
        room.findViewById(R.id.playing_ranking_layout_show).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // Reads and consumes the intent the rank button started; the activity itself is built from
        // it below.
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(LiveRankActivity.class.getName(), opened.getComponent().getClassName());

        LiveRankActivity rank = Robolectric.buildActivity(LiveRankActivity.class, opened).setup().get();
        // the day page, the first of the pager (FragmentPagerAdapter's tag)
        Fragment day = rank.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        assertEquals(LiveRankFragment.class, day.getClass());
        RecyclerView list = day.requireView().findViewById(R.id.recyclerView);
        // Both counts are awaited: the adapter needs data, and the list must have laid out a child
        // before getChildAt(0) can return it.
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);

        // The first three senders share one row, so two senders give a single item, ordered by
        // total: Ann (52) before Tom (40).
        assertEquals(1, list.getAdapter().getItemCount()); // two senders: the top row only
        View top = list.getChildAt(0);
        assertEquals("Ann", ((TextView) top.findViewById(R.id.tvNickname1)).getText().toString());
        assertEquals("总计 52", ((TextView) top.findViewById(R.id.tvStars1)).getText().toString());
        assertEquals("Tom", ((TextView) top.findViewById(R.id.tvNickname2)).getText().toString());
        assertEquals("总计 40", ((TextView) top.findViewById(R.id.tvStars2)).getText().toString());
    }

    /** A room nobody has given a gift in shows the rank's empty message, not the load error. */
    @Test
    public void aRankWithoutSendersShowsItsEmptyMessage() throws Exception {
        Store.Account amy = LoginArea.createAccount(server.store(), "13800000024", "secret");
        // Amy never goes live and no one gifts in her room, so the rank list comes back empty.
        StandInSignIn.signIn(server, "13800000025");
        LiveRankActivity rank = Robolectric.buildActivity(LiveRankActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LiveRankActivity.class).putExtra("rid", String.valueOf(amy.uid))).setup().get();
        Fragment day = rank.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        SuperLoadingLayout pager = day.requireView().findViewById(R.id.loadingPager);
        TextView empty = pager.emptyView.findViewById(R.id.tvEmpty);
        // Waiting on the empty view's text rather than the state lets the load finish first.
        StandInApp.runUntil(() -> "暂无排行".equals(empty.getText().toString()));
        // Runs pending main-thread work so the layout has settled into its final state before that
        // state is read.
        ShadowLooper.idleMainLooper();

        assertEquals(SuperLoadingLayout.STATE_EMPTY, pager.getCurrentState());
    }
}
