/*
 * Checks three gift-display screens against gifts written straight into the StandInServer's store,
 * skipping the sending flow. setUp signs in a new account, waits for getMyInfo so the local
 * profile holds its nickname, and marks the app logged in. tearDown restores the static config it
 * changed (server, login flag, goddess flag, user id) so later tests do not inherit it. Each test
 * records gifts with sent and opens the screen through its real start path where the test has one.
 * It then polls StandInApp.runUntil until the asynchronously loaded lists hold rows, and only then
 * asserts.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.llanyu.server.RoomArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.SignedInApp;
import com.llanyu.yll.testing.StandInApp;
import com.zenlemex.chatapp.d.FamilyRepository;
import com.zenlemex.chatapp.fragments.rank.GRRankInternalFragment;
import com.zenlemex.chatapp.fragments.rank.RCLRankInternalFragment;
import com.zenlemex.chatapp.fragments.rank.RankGoddessFragment;
import com.zenlemex.chatapp.fragments.rank.RankRichFragment;
import com.zenlemex.chatapp.mine.UserFragment;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.model.RichCharmRankListBean;
import com.zenlemex.chatapp.model.RichCharmRankTop1;
import com.zenlemex.chatapp.model.TotalRankTop3;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.model.MFConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Jobs that show the gifts sent: the goddess and rich rank (from the video-date page), a chat room's
 * rank (from the main screen's rank event) and my gifts (from the me page). Each reads the gifts
 * the stand-in server recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftRankJobsTest {
    private StandInServer server;
    private Store.Account me;
    /**
     * The shared UserInfoConfig id from before sign-in. Sign-in overwrites it, and tearDown writes
     * it back.
     */
    private String idBefore;

    @Before
    public void setUp() throws Exception {
        idBefore = UserInfoConfig.getInstance().id;
        server = SignedInApp.start("13800138071");
        // The signed-in account is the first one in the store. It is kept as me so gifts can be
        // sent to and from it.
        me = server.store().accounts().get(0);
        // The nickname is set before getMyInfo runs so the loaded profile carries it; the rank
        // assertions later look for it.
        me.profile.put("nickname", "Ann");
        // A one-element array, because the subscribe lambda cannot assign a captured local.
        boolean[] loaded = {false};
        LoginRepository.getInstance().getMyInfo().subscribe(info -> loaded[0] = true);
        // Without this wait, the login flag could be set before the profile has loaded.
        StandInApp.runUntil(() -> loaded[0]);
        AppLocalConfig.getInstance().setLoggedIn(true);
    }

    @After
    public void tearDown() {
        StandInApp.stop(server);
        AppLocalConfig.getInstance().setLoggedIn(false);
        MFConfig.getInstance().goddessRank = false;
        UserInfoConfig.getInstance().id = idBefore;
    }

    /**
     * Creates an extra account whose nickname is what the rank rows show for it.
     */
    private Store.Account user(String nickname) {
        Store.Account account = server.store().createAccount();
        account.profile.put("nickname", nickname);
        return account;
    }

    /** A gift as the room's gift endpoint records it (GiftArea's gift 1 costs 10 coins, 3 costs 520). */
    private void sent(Store.Account from, String roomId, Store.Account to, String giftId, long num) {
        // The keys follow the shape the room's gift endpoint stores. toUid is stored as a string,
        // while from keeps the uid as it is.
        Map<String, Object> gift = new HashMap<>();
        gift.put("from", from.uid);
        gift.put("roomId", roomId);
        gift.put("toUid", String.valueOf(to.uid));
        gift.put("giftId", giftId);
        gift.put("giftNum", num);
        gift.put("time", System.currentTimeMillis());
        // Appending to the store's gift list is all a send amounts to here, so the rank endpoints
        // see the gift at once.
        RoomArea.gifts(server.store()).add(gift);
    }

    /**
     * Returns the first child fragment of the given type, or null if there is none.
     */
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /**
     * Same search as child, but over the activity's own fragment manager.
     */
    private static <T extends Fragment> T page(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /**
     * Returns null while the list, its adapter or its items are missing. That lets it double as
     * the "loaded yet" check inside runUntil.
     */
    private static Object firstItem(GRRankInternalFragment list) {
        return list == null || list.adapter == null || list.adapter.getItems().isEmpty() ? null : list.adapter.getItems().get(0);
    }

    @Test
    public void goddessAndRichRankShowTheTopSenderAndReceiver() throws Exception {
        // The goddess rank flag must be on before the screen opens; tearDown turns it off again.
        MFConfig.getInstance().goddessRank = true;
        Store.Account rich = user("Rich");
        Store.Account goddess = user("Goddess");
        // Worked numbers: Rich sends two of gift 3 (2 × 520 = 1040 coins) to Goddess, and me sends
        // one of gift 1 (10 coins) to Rich. The rich rank therefore reads Rich 1040 then me 10.
        // The goddess rank reads Goddess 1040 then Rich 10.
        sent(rich, "1", goddess, "3", 2);
        sent(me, "1", rich, "1", 1);

        Activity videoDate = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is opened as the video-date page does it, and the captured intent is replayed
        // to build it.
        GoddessAndRichRankActivity.Companion.actionStart(videoDate);
        Intent opened = shadowOf(videoDate).getNextStartedActivity();
        GoddessAndRichRankActivity screen = Robolectric.buildActivity(GoddessAndRichRankActivity.class, opened).setup().get();
        // Waits until both tabs exist and both of their inner lists hold a first item.
        StandInApp.runUntil(() -> page(screen, RankRichFragment.class) != null
                && firstItem(child(page(screen, RankRichFragment.class), GRRankInternalFragment.class)) != null
                && firstItem(child(page(screen, RankGoddessFragment.class), GRRankInternalFragment.class)) != null);

        ViewPager pager = screen.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager has two pages and opens on the one at index 1.
        assertEquals(1, pager.getCurrentItem());
        // The first item of each list is a TotalRankTop3 holding the leaders. Its no1 and no2
        // follow the coin totals worked out above.
        TotalRankTop3 richTop = (TotalRankTop3) firstItem(child(page(screen, RankRichFragment.class), GRRankInternalFragment.class));
        assertEquals("Rich", richTop.getNo1().nickname);
        assertEquals("Ann", richTop.getNo2().nickname);
        TotalRankTop3 goddessTop = (TotalRankTop3) firstItem(child(page(screen, RankGoddessFragment.class), GRRankInternalFragment.class));
        assertEquals("Goddess", goddessTop.getNo1().nickname);
        assertEquals("Rich", goddessTop.getNo2().nickname);
    }

    @Test
    public void chatRoomRankShowsTheRoomsSendersWithMyPlace() throws Exception {
        String[] roomId = {null};
        // A new family is created and its fid serves as the room id the gifts are recorded under.
        FamilyRepository.getInstance().createFamily(null, "Sunflower").subscribe(family -> roomId[0] = family.fid);
        StandInApp.runUntil(() -> roomId[0] != null);
        Store.Account bob = user("Bob");
        Store.Account eve = user("Eve");
        // Bob sends gift 3 to me in the room, and me sends gift 2 to Bob there. Eve's five of gift
        // 3 go to another room, so Eve must not appear in this room's rank.
        sent(bob, roomId[0], me, "3", 1);
        sent(me, roomId[0], bob, "2", 1);
        sent(eve, "elsewhere", me, "3", 5);

        ChatRoomRankActivity screen = Robolectric.buildActivity(ChatRoomRankActivity.class,
                new Intent().putExtra("roomId", roomId[0])).setup().get();
        List<RCLRankInternalFragment> lists = new ArrayList<>();
        // Walks the activity's fragment, then each tab, then each tab's children. It collects
        // every RCLRankInternalFragment that has a view and non-empty rows. The list is cleared on
        // each poll so entries from earlier passes do not pile up.
        StandInApp.runUntil(() -> {
            lists.clear();
            for (Fragment tab : screen.getFragment().getChildFragmentManager().getFragments()) {
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    if (f instanceof RCLRankInternalFragment && f.getView() != null
                            && ((RCLRankInternalFragment) f).adapter.getItemCount() > 0) lists.add((RCLRankInternalFragment) f);
                }
            }
            return !lists.isEmpty();
        });

        // The first loaded list is taken as the senders' list. Row 0 is a RichCharmRankTop1 headed
        // by Bob, and row 1 is a plain row for me. Being the second of two senders, me is shown at
        // place 2.
        RCLRankInternalFragment rich = lists.get(0);
        List<?> rows = rich.adapter.getItems();
        assertEquals(2, rows.size());
        assertEquals("Bob", ((RichCharmRankTop1) rows.get(0)).getNo1().nickname);
        assertEquals("Ann", ((RichCharmRankListBean) rows.get(1)).nickname);
        assertEquals("我的当前排名：第2名", ((TextView) rich.getView().findViewById(R.id.tvRankNum)).getText().toString());
        // the white tab titles lie over the header's background
        View header = screen.findViewById(R.id.vTopBg);
        View tabs = screen.findViewById(R.id.tab_layout);
        int[] headerAt = new int[2];
        int[] tabsAt = new int[2];
        header.getLocationInWindow(headerAt);
        tabs.getLocationInWindow(tabsAt);
        // In window coordinates, the tab layout's top must not be above the header's top, and its
        // bottom must not be below the header's bottom.
        assertTrue(tabsAt[1] >= headerAt[1] && tabsAt[1] + tabs.getHeight() <= headerAt[1] + header.getHeight());
    }

    @Test
    public void myGiftsListsTheGiftsIGotByGift() throws Exception {
        Store.Account bob = user("Bob");
        // Worked numbers: Bob gives me gift 1 three times, then twice more, and gift 3 once.
        // Grouped by gift, that makes gift 1 × 5 and gift 3 × 1, so two rows. The gift 2 that me
        // sends to Bob is not received, so it is left out.
        sent(bob, "1", me, "1", 3);
        sent(bob, "1", me, "1", 2);
        sent(bob, "1", me, "3", 1);
        sent(me, "1", bob, "2", 1);

        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserFragment mePage = new UserFragment();
        // commitNow attaches the fragment synchronously, so openMyGift runs on an attached
        // fragment with a host to start from.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mePage).commitNow();
        mePage.openMyGift();
        Intent opened = shadowOf(main).getNextStartedActivity();
        MyGiftActivity screen = Robolectric.buildActivity(MyGiftActivity.class, opened).setup().get();
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The gift list arrives asynchronously, so the test waits for rows before counting them.
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() > 0);

        assertEquals(2, list.getAdapter().getItemCount());
        List<?> gifts = ((me.drakeet.multitype.MultiTypeAdapter) list.getAdapter()).getItems();
        assertEquals("玫瑰", ((MyGiftModel) gifts.get(0)).name);
        // Row 0 is gift 1 with its five pieces summed; row 1 is gift 3 with one.
        assertEquals(5, ((MyGiftModel) gifts.get(0)).num);
        assertEquals(1, ((MyGiftModel) gifts.get(1)).num);
        assertEquals(View.GONE, screen.findViewById(R.id.empty_view).getVisibility());
        assertTrue(list.getVisibility() == View.VISIBLE);
        // on screen: a row a gift, and no "no gifts" text
        StandInApp.layOut(screen);
        assertEquals(2, list.getChildCount());
        assertFalse(screen.findViewById(R.id.tvEmpty).isShown());
    }
}
