/*
 * Drives OtherInfoActivity, another user's page, against a StandInServer started for each test,
 * then checks the page's views or the server's store. setUp saves the id held in UserInfoConfig
 * and sets it to "0". tearDown clears the logged-in flag, writes the saved id back and stops the
 * server, so singleton state set by one test does not reach the next. Most tests go through
 * openPage, which creates the viewer's account, signs in, sets the id and logged-in flag, opens
 * the page and waits for the title. Actions are verified in the store's follows, blacklist and
 * message areas.
 */
package com.zenlemex.chatapp.friends.otheruser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.llanyu.server.ImArea;
import com.llanyu.server.MineArea;
import com.llanyu.server.LoginArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.start.StartProgram;
import com.llanyu.yll.testing.StandInSignIn;
import com.lormedex.calridex.user.act.FollowersActivity;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;
import com.zenlemex.chatapp.friends.otheruser.fragment.OthersProfileFragment;
import com.zenlemex.login.model.MFConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Another user's page: opened as the app opens it, it shows the user from the server, her signature,
 * ID, the photos she uploaded and the gifts she got on the first open; the follow
 * button follows the user on the server, the greeting button sends the user the greeter's own greeting, the more
 * menu blocks and unblocks her; her follower count opens the list of her followers.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherInfoActivityTest {
    private StandInServer server;
    /**
     * The UserInfoConfig id from before the test, kept so that tearDown can put it back after
     * tests overwrite it.
     */
    private String idBefore;

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("OtherInfoActivityTest");
        idBefore = UserInfoConfig.getInstance().id;
        UserInfoConfig.getInstance().id = "0"; // a signed-in user's id, as the app's start leaves it (not the user shown)
    }

    @After
    public void tearDown() {
        // The logged-in flag set by openPage and by the moments test is cleared here, so it does
        // not carry into later tests.
        AppLocalConfig.getInstance().setLoggedIn(false);
        UserInfoConfig.getInstance().id = idBefore;
        StandInApp.stop(server);
    }

    /**
     * The page of a new user Lily, opened as the app opens it by the user of the phone (signed in,
     * the app knowing its id), once her profile has loaded.
     */
    private OtherInfoActivity openPage(Store.Account other, String phone) throws Exception {
        // The title wait below depends on this nickname, and the touch test looks for both the
        // nickname and the city text.
        other.profile.put("nickname", "Lily");
        other.profile.put("city", "Chengdu");
        // The viewer's account is created for the phone before signing in with it. Its uid then
        // becomes UserInfoConfig's id, so the viewer and the shown user are different accounts.
        Store.Account me = LoginArea.createAccount(server.store(), phone, null);
        StandInSignIn.signIn(server, phone);
        UserInfoConfig.getInstance().id = String.valueOf(me.uid);
        AppLocalConfig.getInstance().setLoggedIn(true);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Reading back the next started intent keeps the uid extra exactly as
        // OtherInfoActivity.start writes it.
        OtherInfoActivity.start(from, String.valueOf(other.uid));
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        OtherInfoActivity page = Robolectric.buildActivity(OtherInfoActivity.class, intent).setup().get();
        TextView title = page.findViewById(R.id.tvTitle);
        // Returns only after the title reads Lily, so callers get a page whose profile request has
        // come back.
        StandInApp.runUntil(() -> "Lily".equals(title.getText().toString()));
        return page;
    }

    @Test
    public void theUserShowsAndFollowReachesTheServer() throws Exception {
        Store.Account other = server.store().createAccount();
        OtherInfoActivity page = openPage(other, "13800000031");
        assertEquals("Lily", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());

        // After the click on the follow group, the test waits for tv_follow1 to become selected
        // before it reads the store.
        page.findViewById(R.id.group_follow1).performClick();
        TextView follow = page.findViewById(R.id.tv_follow1);
        StandInApp.runUntil(follow::isSelected);
        assertTrue(follow.isSelected());
        // live.follows maps each follower's uid to the set of uids it follows. Every set is
        // scanned, not the viewer's key alone, so any set holding Lily's uid passes.
        Map<Long, Set<Long>> follows = server.store().area("live.follows", HashMap::new);
        assertTrue(follows.values().stream().anyMatch(followed -> followed.contains(other.uid)));
    }

    @Test
    public void herSignatureIdPhotosAndGiftsShowOnTheFirstOpen() throws Exception {
        Store.Account other = server.store().createAccount();
        other.profile.put("signature", "Hello spring");
        Map<String, Object> photo = new HashMap<>();
        photo.put("id", 1);
        // The photo is stored under mine.gallery, keyed by her uid, with a url under her uid's
        // folder; the page is expected to find exactly this one photo.
        photo.put("url", "/upload/gallery/" + other.uid + "/1.jpg");
        photo.put("status", 0);
        photo.put("mediaType", 1);
        Map<Long, List<Map<String, Object>>> galleries = server.store().area("mine.gallery", HashMap::new);
        galleries.put(other.uid, new ArrayList<>(List.of(photo)));
        // One gift record addressed to her uid as a string, so her gift wall has a single row to
        // show.
        Map<String, Object> rose = new HashMap<>(Map.of("from", 1L, "toUid", String.valueOf(other.uid), "giftId", "1", "giftNum", 3L));
        com.llanyu.server.RoomArea.gifts(server.store()).add(rose);
        // The MFConfig singleton's hideGiftConfig is replaced with an empty list and restored in
        // finally, even when an assert fails, so later tests see the earlier list.
        ArrayList<Integer> hidden = MFConfig.getInstance().hideGiftConfig;
        MFConfig.getInstance().hideGiftConfig = new ArrayList<>(); // as the stand-in's configuration hands it
        try {
            photosAndGiftsShow(other);
        } finally {
            MFConfig.getInstance().hideGiftConfig = hidden;
        }
    }

    private void photosAndGiftsShow(Store.Account other) throws Exception {
        OtherInfoActivity page = openPage(other, "13800000035");

        // The profile is a child fragment of one of the page's fragments; get() throws, failing
        // the test, if no OthersProfileFragment is there.
        View profile = page.getSupportFragmentManager().getFragments().stream().flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof OthersProfileFragment).findFirst().get().requireView();
        // openPage waits only for the title, so the signature is waited for separately before any
        // of the profile's views are read.
        StandInApp.runUntil(() -> "Hello spring".contentEquals(((TextView) profile.findViewById(R.id.tv_sign_type)).getText()));
        assertEquals("Hello spring", ((TextView) profile.findViewById(R.id.tv_sign_type)).getText().toString());
        // The uid is wrapped in full-width brackets and a colon: uid 7 would read （ID：7）.
        assertEquals("（ID：" + other.uid + "）", ((TextView) profile.findViewById(R.id.tv_id)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.group_gallery).getVisibility());
        assertEquals(1, ((RecyclerView) profile.findViewById(R.id.galleryRecyclerView)).getAdapter().getItemCount());
        // on screen, the photo and the gift wall's rose show as rows
        RecyclerView gifts = profile.findViewById(R.id.recycler_gifts);
        // Once the gift list has one row, layOut gives both RecyclerViews a size, so getChildCount
        // and getChildAt see bound rows.
        StandInApp.runUntil(() -> gifts.getAdapter().getItemCount() == 1);
        StandInApp.layOut(page);
        assertEquals(1, ((RecyclerView) profile.findViewById(R.id.galleryRecyclerView)).getChildCount());
        assertEquals("玫瑰", ((TextView) gifts.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
    }

    /** On a phone's screen a person can touch her name, 更多 and the bar at the foot, and scroll to the profile's last rows. */
    @Test
    @Config(qualifiers = StartProgram.PHONE)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHeaderAndTheBarCanBeTouchedAndTheProfileScrolls() throws Exception {
        Store.Account other = server.store().createAccount();
        other.profile.put("signature", "Hello spring");
        com.llanyu.server.RoomArea.gifts(server.store()).add(new HashMap<>(Map.of("from", 1L, "toUid", String.valueOf(other.uid), "giftId", "1", "giftNum", 3L)));
        ArrayList<Integer> hidden = MFConfig.getInstance().hideGiftConfig;
        MFConfig.getInstance().hideGiftConfig = new ArrayList<>();
        try {
            OtherInfoActivity page = openPage(other, "13800000036");
            // The test waits until the id line has text and the gift group is shown, so the
            // profile's rows are on screen before the labels are searched.
            StandInApp.runUntil(() -> ((TextView) page.findViewById(R.id.tv_id)).getText().length() > 0);
            StandInApp.runUntil(() -> page.findViewById(R.id.group_gifts).isShown());
            // Each label must be reachable through findTap on the phone-sized layout; passing the
            // label as the assert message names any control that is not found.
            for (String control : new String[]{"Lily", "Chengdu", "更多", "打招呼", "聊天", "关注", "个性签名", "基本资料", "礼物墙", "玫瑰"}) {
                assertNotNull(control, StartProgram.findTap(page, control));
            }
        } finally {
            MFConfig.getInstance().hideGiftConfig = hidden;
        }
    }

    @Test
    public void herFollowersOpenFromThePage() throws Exception {
        Store.Account other = server.store().createAccount();
        Store.Account fan = server.store().createAccount();
        fan.profile.put("nickname", "Rose");
        Map<Long, Set<Long>> follows = server.store().area("live.follows", HashMap::new);
        // Seeds the follow directly: the fan's uid maps to a set holding Lily's uid, so she has
        // exactly one follower, Rose.
        follows.computeIfAbsent(fan.uid, k -> new java.util.HashSet<>()).add(other.uid);
        OtherInfoActivity page = openPage(other, "13800000033");

        // The click must start FollowersActivity, and that activity is built from the captured
        // intent, so it carries whatever uid the page put in.
        page.findViewById(R.id.tv_followers_count).performClick();
        Intent opened = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(FollowersActivity.class.getName(), opened.getComponent().getClassName());
        FollowersActivity followers = Robolectric.buildActivity(FollowersActivity.class, opened).setup().get();
        RecyclerView list = followers.findViewById(R.id.recyclerView);
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        // The list is laid out at 1080 by 2000 so that position 0 has a view from which to read
        // the nickname.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        TextView name = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvNickname);
        assertEquals("Rose", name.getText().toString());
    }

    @Test
    public void blockAndUnblockReachTheServer() throws Exception {
        Store.Account other = server.store().createAccount();
        OtherInfoActivity page = openPage(other, "13800000034");
        // This is the viewer's uid as openPage wrote it; the viewer's blacklist in the store is
        // looked up under it.
        long me = Long.parseLong(UserInfoConfig.getInstance().id);
        View banner = page.findViewById(R.id.vUserStatusParent);
        TextView status = page.findViewById(R.id.vUserStatus);

        // After blocking, the test waits for the banner to become visible, then checks the status
        // text and that her uid is in the viewer's blacklist.
        chooseInMoreMenu(page, R.string.block);
        StandInApp.runUntil(() -> banner.getVisibility() == View.VISIBLE);
        assertTrue(status.isShown());
        assertEquals("该账号已拉黑", status.getText().toString());
        assertTrue(MineArea.blackOf(server.store(), me).contains(other.uid));

        // Unblocking must set the banner to GONE and leave the viewer's blacklist empty, not
        // merely without her uid.
        chooseInMoreMenu(page, R.string.un_block);
        StandInApp.runUntil(() -> banner.getVisibility() == View.GONE);
        assertFalse(status.isShown());
        assertTrue(MineArea.blackOf(server.store(), me).isEmpty());
    }

    /** Opens the page's more menu, picks the item and confirms it in the dialog that follows. */
    private static void chooseInMoreMenu(OtherInfoActivity page, int item) {
        // The more icon opens a dialog, and the item is found by its text within that dialog's
        // views. Picking it opens a confirmation dialog, which is the one the second
        // getLatestDialog call returns, and its positive button is clicked.
        page.findViewById(R.id.iv_more).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(item));
        ShadowDialog.getLatestDialog().findViewById(R.id.core_dialog_positive).performClick();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text; it returns that
     * view's performClick result, or false if nothing matches. A match whose click returns false
     * does not stop the search, which goes on through the remaining children.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void aGreetingReachesTheUser() throws Exception {
        Store.Account other = server.store().createAccount();
        OtherInfoActivity page = openPage(other, "13800000032");
        // the greeting the user set for 自动搭讪
        MineArea.greetingsOf(server.store(), LoginArea.account(server.store(), "13800000032").uid)
                .add(Map.of("id", 1, "type", 2, "content", "一起去看海吧", "status", 1));

        page.findViewById(R.id.vPickup).performClick();
        // The message store starts empty, so waiting for any entry and then asserting a size of 1
        // checks that one click sends one message, addressed to her with type Greet and the
        // greeting's text.
        StandInApp.runUntil(() -> !ImArea.messages(server.store()).isEmpty());
        assertEquals(1, ImArea.messages(server.store()).size());
        Map<String, Object> greeting = ImArea.messages(server.store()).get(0);
        assertEquals(other.uid, greeting.get("toUid"));
        assertEquals("Greet", greeting.get("type"));
        assertEquals("一起去看海吧", greeting.get("message"));
    }

    /** When her page's first load failed (she was not there yet), a pull to refresh brings her page with its tabs. */
    @Test
    public void aPageWhoseFirstLoadFailedShowsItsTabsAfterAPullToRefresh() throws Exception {
        // openPage is not used here: the viewer signs in, and her uid is taken as the next one the
        // store hands out, so the page can open before she exists.
        Store.Account me = LoginArea.createAccount(server.store(), "13800000037", null);
        StandInSignIn.signIn(server, "13800000037");
        UserInfoConfig.getInstance().id = String.valueOf(me.uid);
        AppLocalConfig.getInstance().setLoggedIn(true);
        long herUid = me.uid + 1;

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OtherInfoActivity.start(from, String.valueOf(herUid));
        OtherInfoActivity page = Robolectric.buildActivity(OtherInfoActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        // With no account for that uid yet, the page's first load fails, and the test waits for
        // the toast it shows. The assert after createAccount confirms that she received the
        // expected uid.
        StandInApp.runUntil(() -> ShadowToast.getLatestToast() != null);
        Store.Account her = server.store().createAccount();
        assertEquals(herUid, her.uid);
        her.profile.put("nickname", "Lily");

        // the pull to refresh: the layout calls its refresh listener
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_refresh);
        // SwipeRefreshLayout keeps its listener in the private mListener field; reading it by
        // reflection and calling onRefresh runs the page's refresh without any touch input.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        TextView title = page.findViewById(R.id.tvTitle);
        androidx.viewpager.widget.ViewPager pager = page.findViewById(R.id.viewpager);
        // Both conditions are awaited, since the tabs can only be read once the refresh has loaded
        // her and set the pager's adapter.
        StandInApp.runUntil(() -> "Lily".equals(title.getText().toString()) && pager.getAdapter() != null);
        assertNotNull(pager.getAdapter());
        com.shizhefei.view.indicator.FixedIndicatorView tabs = page.findViewById(R.id.tab_layout);
        assertEquals("资料", ((TextView) tabs.getItemView(0).findViewById(R.id.tvText)).getText().toString());
    }

    @Test
    public void aUserWithMomentsOpensOnTheMomentsTab() throws Exception {
        Store.Account other = server.store().createAccount();
        other.profile.put("nickname", "Lily");
        // One published moment gives her page a second tab. openPage is not used, so no viewer
        // account is created and UserInfoConfig's id stays the "0" set in setUp.
        com.llanyu.server.SocialArea.publish(server.store(), other, "Spring in Chengdu", "Chengdu");
        StandInSignIn.signIn(server, "13800000032");
        AppLocalConfig.getInstance().setLoggedIn(true);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OtherInfoActivity.start(from, String.valueOf(other.uid));
        OtherInfoActivity page = Robolectric.buildActivity(OtherInfoActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        androidx.viewpager.widget.ViewPager pager = page.findViewById(R.id.viewpager);
        StandInApp.runUntil(() -> pager.getAdapter() != null);

        com.shizhefei.view.indicator.FixedIndicatorView tabs = page.findViewById(R.id.tab_layout);
        // With a moment present there are two pages, profile then moments, and the page opens on
        // index 1, where a UserDynamicFragment is among the child fragments.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("资料", ((TextView) tabs.getItemView(0).findViewById(R.id.tvText)).getText().toString());
        assertEquals("动态", ((TextView) tabs.getItemView(1).findViewById(R.id.tvText)).getText().toString());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(page.getSupportFragmentManager().getFragments().stream().flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .anyMatch(f -> f instanceof com.zenlemex.chatapp.dynamic.fragment.UserDynamicFragment));
    }
}
