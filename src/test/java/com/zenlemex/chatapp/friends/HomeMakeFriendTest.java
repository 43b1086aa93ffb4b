package com.zenlemex.chatapp.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.RxBus;
import com.lormedex.calridex.event.UserNameEvent;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.start.StartProgram;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.chatapp.d.FriendFilterPrefs;
import com.zenlemex.chatapp.event.OnFilterChangeEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.zenlemex.chatapp.friends.fragments.FriendInternalFragment;
import com.zenlemex.chatapp.friends.fragments.FriendsFragmentBase;
import com.zenlemex.chatapp.friends.fragments.HomeMakeFriendFragment;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The make-friends tab of the main screen: its discover page lists the other users from the
 * server as soon as the tab is shown; a saved filter (OnFilterChangeEvent) narrows it to the
 * chosen ages. The lists' tabs read over their bars.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMakeFriendTest {
    private StandInServer server;

    public static class Host extends BaseMFragmentActivity {
        @Override
        protected void initData(android.os.Bundle savedInstanceState) {
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("HomeMakeFriendTest");
    }

    @After
    public void tearDown() {
        StandInApp.stop(server);
    }

    @Test
    public void theDiscoverPageListsTheUsersTheFilterNarrowsThem() throws Exception {
        int age = 24;
        for (String name : new String[]{"Amy", "Bella"}) {
            Store.Account user = server.store().createAccount();
            user.profile.put("nickname", name);
            user.profile.put("age", age);
            age += 7;
        }
        StandInSignIn.signIn(server, "13800000032");

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HomeMakeFriendFragment()).commitNow();
        StandInApp.runUntil(() -> host.findViewById(R.id.recyclerViewUser) != null);
        RecyclerView users = host.findViewById(R.id.recyclerViewUser);
        StandInApp.runUntil(() -> users.getAdapter().getItemCount() == 2);
        assertEquals(2, users.getAdapter().getItemCount());

        try {
            FriendFilterPrefs.getInstance().saveAgeRange(28, 35);
            EventBus.getDefault().post(new OnFilterChangeEvent());
            StandInApp.runUntil(() -> users.getAdapter().getItemCount() == 1);
            assertEquals(1, users.getAdapter().getItemCount());
        } finally {
            FriendFilterPrefs.getInstance().saveAgeRange(18, 80);
        }
    }

    /** A remark given to a user (UserNameEvent) shows on his row, also after one came before the list did. */
    @Test
    public void aRemarkShowsOnTheUsersRow() throws Exception {
        Store.Account amy = server.store().createAccount();
        amy.profile.put("nickname", "Amy");
        amy.profile.put("age", 24);
        StandInSignIn.signIn(server, "13800000035");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // with no refresh listener (as the system recreates it) the list loads only when pulled
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new FriendInternalFragment(null, 1)).commitNow();
        Thread.sleep(200); // the list subscribes to the bus on the io scheduler
        RxBus.getInstance().send(new UserNameEvent(String.valueOf(amy.uid), "Amy", "Cousin"));

        ((SmartRefreshLayout) host.findViewById(R.id.refreshLayout)).autoRefresh();
        RecyclerView users = host.findViewById(R.id.recyclerViewUser);
        StandInApp.runUntil(() -> users.getAdapter().getItemCount() == 1);
        RxBus.getInstance().send(new UserNameEvent(String.valueOf(amy.uid), "Amy", "Neighbour"));
        StandInApp.layOut(host);
        TextView name = users.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvNickname);
        assertEquals("Neighbour", name.getText().toString());
    }

    /**
     * A greeting's gift animation (as a greeting from the lists plays it), on a phone's screen: the gift shows, at
     * no less than its laid-out size, and nothing of it is left behind when it ends.
     */
    @Test
    @Config(qualifiers = StartProgram.PHONE)
    public void theGreetingsGiftShowsAndIsGoneAfterwards() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ShadowChoreographer.setPaused(true); // frames come as the time passes
        new PickupViewImp<Object>(host).showPickAnim(host, new java.util.ArrayList<>());
        android.widget.FrameLayout layer = host.findViewById(R.id.root_layout);
        android.widget.ImageView gift = (android.widget.ImageView) layer.getChildAt(0);

        frames(1200);
        assertEquals(255, gift.getImageAlpha());
        assertEquals(1f, gift.getAlpha(), 0.01f);
        assertTrue(gift.getLayoutParams().width >= DensityUtil.dp2px(80));

        frames(2000);
        assertEquals(0, layer.getChildCount());
    }

    /** Lets the time pass frame by frame, as a phone draws them. */
    private static void frames(int millis) {
        for (int time = 0; time < millis; time += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /** The lists' tabs (同省, 活跃, 附近): on a phone's screen the tab a person taps reads over its bar (its middle). */
    @Test
    @Config(qualifiers = StartProgram.PHONE)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachListTabReadsOverItsBar() throws Exception {
        StandInSignIn.signIn(server, "13800000033");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new FriendsFragmentBase()).commitNow();
        FixedIndicatorView tabs = host.findViewById(R.id.tab_layout);
        StandInApp.layOut(host);
        for (String name : new String[]{"活跃", "同省"}) {
            StartProgram.findTap(host, name).run();
            StandInApp.layOut(host);
            View tab = tabs.getItemView(tabs.getCurrentItem());
            TextView text = tab.findViewById(R.id.tv_text);
            assertEquals(name, text.getText().toString());
            assertEquals(1, text.getLineCount());
            // the drawn text's middle is the tab's, where its bar lies
            float middle = text.getLeft() + text.getTotalPaddingLeft() + (text.getLayout().getLineLeft(0) + text.getLayout().getLineRight(0)) / 2;
            assertEquals(tab.getWidth() / 2f, middle, 2f);
        }
    }
}
