package com.zenlemex.chatapp.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;
import com.llanyu.server.LoginArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.chatapp.friends.VideoPlayerManager;
import com.zenlemex.chatapp.live.activities.LiveMediaPlayerActivity;
import com.zenlemex.chatapp.live.api.LiveRoomApi;
import com.zenlemex.chatapp.live.model.AnchorBean;
import com.zenlemex.chatapp.match.fragment.VideoDateWrapperFragment;
import com.zenlemex.login.http.LoginRepository;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The hot tab of the dating page (VideoDateWrapperFragment builds tab 7 of the configured dating
 * tabs as a HomeHotFragment): it lists the rooms that are live, newest first, each under its title,
 * the first row on screen previews its stream, and a tapped room opens in the player screen. With no
 * room live the tab shows its empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeHotFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("HomeHotFragmentTest");
        StandInApp.startRouter();
    }

    @After
    public void tearDown() {
        AppLocalConfig.getInstance().setLoggedIn(false);
        StandInApp.stop(server);
    }

    /** The dating page with the tabs of the app's config; its hot tab (7) is the HomeHotFragment. */
    private HomeHotFragment openHotTab() throws Exception {
        AtomicBoolean configured = new AtomicBoolean();
        LoginRepository.getInstance().getConfig().subscribe(config -> configured.set(true), Throwable::printStackTrace);
        StandInApp.runUntil(configured::get);
        AppLocalConfig.getInstance().setLoggedIn(true); // signed in, the other tabs than 推荐 open
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoDateWrapperFragment dating = new VideoDateWrapperFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, dating).commitNow();
        AtomicReference<HomeHotFragment> hot = new AtomicReference<>();
        StandInApp.runUntil(() -> {
            for (Fragment tab : dating.getChildFragmentManager().getFragments()) {
                if (tab instanceof HomeHotFragment && tab.getView() != null) hot.set((HomeHotFragment) tab);
            }
            return hot.get() != null;
        });
        ((ViewPager) dating.requireView().findViewById(R.id.viewpager)).setCurrentItem(2, false); // the third tab
        return hot.get();
    }

    /** The list's row at position, as its adapter makes and binds it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private long goLive(String phone, String title) throws Exception {
        Store.Account anchor = LoginArea.createAccount(server.store(), phone, "secret");
        anchor.profile.put("headPic", phone + ".png");
        StandInSignIn.signIn(server, phone);
        AtomicBoolean live = new AtomicBoolean();
        LiveRoomApi.getInstance().requestStartLive(String.valueOf(anchor.uid), "cover.png", title, false, "", "")
                .subscribe(response -> live.set(true), Throwable::printStackTrace);
        StandInApp.runUntil(live::get);
        Thread.sleep(5); // the later start is the newer room
        return anchor.uid;
    }

    @Test
    public void hotListShowsLiveRoomsNewestFirstAndOpensTheTappedOne() throws Exception {
        goLive("13800000011", "Singing");
        long dancer = goLive("13800000012", "Dancing");
        StandInSignIn.signIn(server, "13800000013");

        HomeHotFragment hot = openHotTab();
        RecyclerView list = hot.requireView().findViewById(R.id.recyclerView);
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 2);

        assertEquals(2, list.getAdapter().getItemCount());
        View newest = row(list, 0);
        assertEquals("Dancing", ((TextView) newest.findViewById(R.id.tvNickname)).getText().toString());
        assertEquals("Singing", ((TextView) row(list, 1).findViewById(R.id.tvNickname)).getText().toString());
        // three seconds on the selected tab, the first row on screen previews its room's stream
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        String stream = ((AnchorBean) ((MultiTypeAdapter) list.getAdapter()).getItems().get(0)).videoPlayUrl;
        assertNotNull(stream);
        assertEquals(stream, VideoPlayerManager.Companion.getPlayingUrl());

        ShadowSystemClock.advanceBy(Duration.ofHours(1)); // past any earlier tap (the row drops fast taps)
        newest.performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent room = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(LiveMediaPlayerActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(String.valueOf(dancer), ((Map<?, ?>) room.getSerializableExtra("anchor_rid")).get("rid"));
    }

    @Test
    public void withNoRoomLiveTheTabShowsItsEmptyState() throws Exception {
        StandInSignIn.signIn(server, "13800000014");

        HomeHotFragment hot = openHotTab();
        SuperLoadingLayout pager = hot.requireView().findViewById(R.id.loadingPager);
        StandInApp.runUntil(() -> pager.emptyView.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, pager.emptyView.getVisibility());
        assertEquals("暂时没有主播在直播", ((TextView) hot.requireView().findViewById(R.id.live_empty_msg)).getText().toString());
    }

    /** A reload that fails (the network down) shows the error state, whose tap loads again, not endless loading. */
    @Test
    public void aFailedLoadShowsTheErrorState() throws Exception {
        StandInSignIn.signIn(server, "13800000015");
        HomeHotFragment hot = openHotTab();
        SuperLoadingLayout pager = hot.requireView().findViewById(R.id.loadingPager);
        StandInApp.runUntil(() -> pager.emptyView.getVisibility() == View.VISIBLE);

        server.stop();
        hot.onTabClickAgain(); // a tap on the selected tab reloads
        StandInApp.runUntil(() -> pager.getCurrentState() == SuperLoadingLayout.STATE_ERROR);

        assertEquals(SuperLoadingLayout.STATE_ERROR, pager.getCurrentState());
        assertEquals(View.VISIBLE, pager.errorView.getVisibility());
    }
}
