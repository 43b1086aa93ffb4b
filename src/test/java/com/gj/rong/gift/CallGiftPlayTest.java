/*
 * Checks that CallGiftPlayFragment, created for partner uid 42, shows a gift combo slot only for
 * an OnSendGiftEvent whose message is tied to that uid. The logger, UiUtils context, IM SDK and
 * login are set up first, and the sender's nickname is put on UserInfoConfig. The fragment is then
 * attached. Each event is posted on the default EventBus, and the main looper is idled so the
 * subscriber's work runs. The event for uid 7 must leave the slot view uninflated; the one for 42
 * must show Alice with the combo count.
 */
package com.gj.rong.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.R;
import com.gj.rong.event.OnSendGiftEvent;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftResponse;
import com.lormedex.calridex.live.model.LiveGift;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A gift sent during a call shows as a combo bar on the call screen of that partner only. */
@RunWith(RobolectricTestRunner.class)
public class CallGiftPlayTest {

    @Test
    public void sentComboGiftShowsOnlyOnThePartnersCallScreen() {
        tv.zenlemex.core.util.UiUtils.setContext(RuntimeEnvironment.getApplication());
        tv.zenlemex.core.log.Logger.initIfNeeded("room-test");
        V2TIMManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), 1400000001, new V2TIMSDKConfig(), null);
        V2TIMManager.getInstance().login("30090", "sig", null);
        // The nickname shown on the slot is the one asserted below, set here for the signed-in
        // sender.
        UserInfoConfig.getInstance().nickname = "Alice";

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        CallGiftPlayFragment fragment = CallGiftPlayFragment.newInstance("42");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        EventBus.getDefault().post(sentGift("7"));
        shadowOf(Looper.getMainLooper()).idle();
        // For a gift to a different uid the slot is never inflated, so findViewById finds nothing
        // at all.
        assertNull(fragment.getView().findViewById(R.id.item_gift_group3));

        EventBus.getDefault().post(sentGift("42"));
        shadowOf(Looper.getMainLooper()).idle();
        View slot = fragment.getView().findViewById(R.id.item_gift_group3);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals("Alice", ((TextView) slot.findViewById(R.id.tv_nickname)).getText().toString());
        // comboNum "3" appears as x3 in the count label.
        assertEquals("x3", ((TextView) slot.findViewById(R.id.tv_gift_group_count)).getText().toString());
    }

    /**
     * Builds the event the send path would post. The custom message goes through receiveMessage
     * with toUid, which ties it to that uid, and the fragment compares this with its partner. The
     * GiftResponse carries gift id, name, price and combo number 3.
     */
    private static OnSendGiftEvent sentGift(String toUid) {
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage("{}".getBytes());
        V2TIMManager.getMessageManager().receiveMessage(message, toUid, null);
        GiftInfo gift = new GiftInfo();
        gift.id = "5";
        gift.name = "Rose";
        gift.price = "10";
        gift.comboNum = "3";
        GiftResponse response = new GiftResponse();
        response.gift = gift;
        // The remaining arguments are an empty LiveGift and "2"; the assertions depend only on the
        // response and the message.
        return new OnSendGiftEvent(response, new LiveGift(), "2", message);
    }
}
