/*
 * Exercises MessageFragment inside a bare BaseMFragmentActivity against StandInServer, which
 * StandInApp starts and StandInSignIn signs into before each test. Test data goes straight into
 * the server's store (banners, accounts, likes), and the fragment then fetches it through the
 * app's network code. Because of that, tests poll with waitFor until the expected state appears.
 * The activity controller is kept in a field so tearDown can stop a host that is still started,
 * reset vipLevel and stop the server. Tests that change vipLevel rely on that reset.
 */
package com.lormedex.calridex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.rong.bean.Banner;
import com.gj.rong.conversations.viewmodel.MessageViewModel;
import com.gj.rong.fragment.CallLogFragment;
import com.gj.rong.fragment.RCLatestListFragment;
import com.gj.basemodule.model.UserInfoConfig;
import com.llanyu.server.ImArea;
import com.llanyu.server.MineArea;
import com.llanyu.server.Store;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import java.util.concurrent.ConcurrentHashMap;
import com.llanyu.server.StandInServer;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.gj.rong.activity.RongConversationActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.RequestConfig;
import tv.zenlemex.core.network.cookie.CookieJarImpl;
import tv.zenlemex.core.util.UiUtils;

/**
 * Job (message tab): the main screen's message tab, made as the main screen makes it, shows the
 * conversations, the call log and who saw me, and hands the server's message banners to the
 * screen's banner listener; choosing the who-saw-me page tells the shared view model; a tap on a
 * conversation opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    private StandInServer server;
    /**
     * Set by openHost. tearDown reads it to stop the last host made, and the conversation test
     * stops it itself.
     */
    private ActivityController<Host> screen;

    /**
     * A minimal host: public static so Robolectric can build it, with initData left empty.
     */
    public static class Host extends BaseMFragmentActivity {
        @Override
        protected void initData(android.os.Bundle savedInstanceState) {
        }
    }

    @Before
    public void startServer() throws Exception {
        // Each test gets its own server and a signed-in user. The tests treat the store's first
        // account as that user.
        server = StandInApp.start("MessageFragmentTest");
        StandInSignIn.signIn(server, "13800138011");
    }

    @After
    public void tearDown() {
        // Only pause and stop a host that is still at least STARTED, so a host the test already
        // stopped is not stopped a second time.
        if (screen != null && screen.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) screen.pause().stop();
        // vipLevel lives in a singleton that later tests read, so it goes back to 0.
        UserInfoConfig.getInstance().vipLevel = 0;
        StandInApp.stop(server);
    }

    @Test
    public void showsThreePagesAndHandsOnTheMessageBanners() throws Exception {
        ImArea.banners(server.store()).clear(); // the stand-in's own love-story banner
        Map<String, Object> banner = new HashMap<>();
        // Only this MESSAGE-type banner is expected to reach the listener; the one with bType 9
        // must be left out.
        banner.put("bType", MessageFragment.BANNER_TYPE_MESSAGE);
        banner.put("title", "Summer party");
        ImArea.banners(server.store()).add(banner);
        Map<String, Object> other = new HashMap<>();
        other.put("bType", 9);
        other.put("title", "Elsewhere");
        ImArea.banners(server.store()).add(other);

        List<String> shown = new ArrayList<>();
        // A one-element array so the lambda can write to it.
        int[] container = {0};
        Host host = openHost();
        // The second constructor argument is the banner listener. It receives the container view
        // id, a fragment manager and the banner list.
        MessageFragment fragment = new MessageFragment(null, (containerId, fragmentManager, list) -> {
            container[0] = containerId;
            for (Banner b : list) {
                shown.add(b.title);
            }
        });
        // commitNow attaches the fragment at once, so its view and child fragments exist right
        // after this line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The banners come back from the server asynchronously, so poll until the listener has
        // been called.
        waitFor(() -> !shown.isEmpty());
        assertEquals(java.util.Collections.singletonList("Summer party"), shown);
        assertEquals(R.id.flMessageBanner, container[0]);

        ViewPager pager = fragment.requireView().findViewById(R.id.viewPagerMessage);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(fragment.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RCLatestListFragment));
        assertTrue(fragment.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CallLogFragment));
        // Taken from the host's ViewModelStore. The assertion below reads what the fragment wrote,
        // so the fragment must use this same activity-scoped instance.
        MessageViewModel viewModel = new ViewModelProvider(host, new ViewModelProvider.NewInstanceFactory()).get(MessageViewModel.class);
        // Switch pages without animation, so the page change and its child fragment settle on the
        // next idle.
        pager.setCurrentItem(MessageFragment.PAGE_SEEN_ME, false);
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.TRUE, viewModel.getSeenMeTabSelected().getValue());
        assertTrue(fragment.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof WhoSeenMeFragment));
        // Reselecting the tab is expected to return the pager to the chat page, and the first tab
        // should read message_tab_chat.
        fragment.onTabReselected();
        assertEquals(MessageFragment.PAGE_CHAT, pager.getCurrentItem());
        assertEquals(host.getString(R.string.message_tab_chat),
                ((TextView) ((android.view.ViewGroup) fragment.requireView().findViewById(R.id.tabLayoutMessage)).getChildAt(0)).getText().toString());
    }

    /**
     * Who saw me: a VIP user's page lists the users who like them, 20 a page, and load-more adds the
     * rest; without VIP the page offers VIP and lists nobody.
     */
    @Test
    public void whoSawMePageListsAndPagesForVipOnly() throws Exception {
        // Treated as the signed-in user.
        Store.Account me = server.store().accounts().get(0);
        // 25 likers, each recorded in the likes map keyed by liker uid, then by liked uid. 25 is
        // one full page of 20 plus 5 more.
        for (int i = 0; i < 25; i++) {
            Store.Account liker = server.store().createAccount();
            MineArea.likes(server.store()).computeIfAbsent(liker.uid, k -> new ConcurrentHashMap<>()).put(me.uid, true);
        }
        // VIP is switched on before the fragment is made.
        UserInfoConfig.getInstance().vipLevel = 1;
        Host host = openHost();
        // Both arguments null, so there is no banner listener here.
        MessageFragment fragment = new MessageFragment(null, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewPager pager = fragment.requireView().findViewById(R.id.viewPagerMessage);
        pager.setCurrentItem(MessageFragment.PAGE_SEEN_ME, false);
        ShadowLooper.idleMainLooper();
        WhoSeenMeFragment seenMe = (WhoSeenMeFragment) fragment.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WhoSeenMeFragment).findFirst().get();
        RecyclerView list = seenMe.requireView().findViewById(R.id.recycleView);
        // Wait for the first page of 20 to arrive from the server.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        assertEquals(20, list.getAdapter().getItemCount());
        ((SmartRefreshLayout) seenMe.requireView().findViewById(R.id.refreshLayout)).autoLoadmore();
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        assertEquals(25, list.getAdapter().getItemCount());

        // With VIP off, a fresh WhoSeenMeFragment is expected to show rlDefault and never set an
        // adapter.
        UserInfoConfig.getInstance().vipLevel = 0;
        WhoSeenMeFragment plain = new WhoSeenMeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, plain).commitNow();
        assertEquals(android.view.View.VISIBLE, plain.requireView().findViewById(R.id.rlDefault).getVisibility());
        assertEquals(null, ((RecyclerView) plain.requireView().findViewById(R.id.recycleView)).getAdapter());
    }

    /** A tap on a latest chat opens the chat with that user; under another screen the tab opens none. */
    @Test
    public void aTapOnAConversationOpensTheChat() throws Exception {
        // A second account, the peer whose conversation the list should show.
        String bob = String.valueOf(server.store().createAccount().uid);
        // Start the IM SDK and log in as the store's first account. The next call then creates a
        // conversation with the new account.
        V2TIMManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), 1400000001, new V2TIMSDKConfig(), null);
        V2TIMManager.getInstance().login(String.valueOf(server.store().accounts().get(0).uid), "sig", null);
        openHost();
        try {
            // Deliver a custom message from the new account before the fragment is made, so its
            // conversation is already there.
            V2TIMManager.getMessageManager().receiveMessage(V2TIMManager.getMessageManager().createCustomMessage(
                    "{\"content\":\"hi\"}".getBytes(StandardCharsets.UTF_8)), bob, null);
            MessageFragment fragment = new MessageFragment(null, null);
            screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            RCLatestListFragment chats = (RCLatestListFragment) fragment.getChildFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof RCLatestListFragment).findFirst().get();
            RecyclerView list = chats.requireView().findViewById(R.id.recycler_view);
            MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
            // Other conversations may already be listed, so wait for this uid's row and then
            // search for its position instead of assuming one.
            waitFor(() -> adapter.getItems().stream().anyMatch(u -> bob.equals(((IMUserInfo) u).uid)));
            List<?> users = adapter.getItems();
            int position = 0;
            while (!bob.equals(((IMUserInfo) users.get(position)).uid)) position++;
            // A RecyclerView only creates row views after measure and layout. A fixed 480 by 1600
            // box lets findViewByPosition return the row.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            View row = list.getLayoutManager().findViewByPosition(position);

            // While the host is started, a tap is expected to start RongConversationActivity with
            // the peer's uid in EXTRA_UID.
            row.performClick();
            Intent chat = shadowOf(screen.get()).getNextStartedActivity();
            assertEquals(RongConversationActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(bob, chat.getStringExtra(RongConversationActivity.EXTRA_UID));

            // Once the host is paused and stopped, the same tap must start nothing.
            screen.pause().stop();
            row.performClick();
            assertNull(shadowOf(screen.get()).getNextStartedActivity());
        } finally {
            // the IM stand-in keeps a user's conversations from test to test
            V2TIMManager.getConversationManager().deleteConversation("c2c_" + bob, null);
            // Log out so the next test starts without this login.
            V2TIMManager.getInstance().logout(null);
        }
    }

    /** A host, stopped after the test: its message tab takes taps on conversations while started. */
    private Host openHost() {
        // setup runs create, start and resume. The controller is kept so tearDown can stop this
        // host.
        screen = Robolectric.buildActivity(Host.class).setup();
        return screen.get();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart, about 5 seconds in all, idling the main looper each
        // round so results delivered there are handled. On timeout it returns quietly and leaves
        // the failure to the caller's assertion.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
