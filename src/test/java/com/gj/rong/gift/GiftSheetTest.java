/*
 * Attaches ChatGiftBottomSheetFragment to a plain activity and gives it a LiveRoomGifts with two
 * ordinary gifts, one pack gift, one VIP gift and an empty send list. It then calls setGiftData
 * and showBalance and reads the resulting tabs and balance label. Only the popular and VIP tabs
 * must appear, the VIP gift must come back flagged, and the balance must show the given amount.
 */
package com.gj.rong.gift;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gj.rong.R;
import com.google.android.material.tabs.TabLayout;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveRoomGifts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The private chat's gift sheet lists popular and VIP gifts in tabs, leaves out an unowned pack, and shows the balance. */
@RunWith(RobolectricTestRunner.class)
public class GiftSheetTest {

    @Test
    public void tabsFollowTheGiftListsAndBalanceIsShown() {
        // The UiUtils context and the logger are set before the sheet is created and attached.
        tv.zenlemex.core.util.UiUtils.setContext(RuntimeEnvironment.getApplication());
        tv.zenlemex.core.log.Logger.initIfNeeded("room-test");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        ChatGiftBottomSheetFragment sheet = new ChatGiftBottomSheetFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sheet).commitNow();

        LiveRoomGifts gifts = new LiveRoomGifts();
        gifts.gifts = new ArrayList<>();
        gifts.gifts.add(gift("1", "Rose"));
        gifts.gifts.add(gift("2", "Car"));
        gifts.packGifts = new ArrayList<>();
        gifts.packGifts.add(gift("3", "Candy"));
        gifts.vipGifts = new ArrayList<>();
        gifts.vipGifts.add(gift("4", "Crown"));
        gifts.giftSendItem = new ArrayList<>();
        // The gift data is set after commitNow, so the sheet's view already exists when
        // setGiftData and showBalance update it.
        sheet.setRoomGifts(gifts);
        sheet.setGiftData();
        sheet.showBalance("120");

        TabLayout tabs = sheet.getView().findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("热门", tabs.getTabAt(0).getText().toString());
        assertEquals("VIP", tabs.getTabAt(1).getText().toString());
        // The sheet flags each VIP gift by setting isVipGift to 1 on the object it was given, so
        // the test's own list shows the change.
        assertEquals(1, gifts.vipGifts.get(0).isVipGift);
        // The label is the balance prefix with a full-width colon, followed directly by the amount
        // passed to showBalance.
        assertEquals("余额：120", ((TextView) sheet.getView().findViewById(R.id.tv_balance)).getText().toString());
    }

    /**
     * Every gift costs "10"; only the id and name differ between them.
     */
    private static LiveGift gift(String id, String name) {
        LiveGift gift = new LiveGift();
        gift.id = id;
        gift.name = name;
        gift.price = "10";
        return gift;
    }
}
