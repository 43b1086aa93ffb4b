/*
 * Drives the room row binder under Robolectric: after starting the chat SDK, signing in and
 * joining a room group, it inflates one row holder and binds two received custom messages to it in
 * turn, a plain text and then a gift to everyone, checking the shown fields after each bind. A
 * second test passes message bytes through encode and decode to see how emoji tags become
 * characters.
 */
package com.gj.rong.room.itembinder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gj.rong.R;
import com.gj.rong.room.message.RedPackageInfo;
import com.gj.rong.room.message.RoomCustomerMessage;
import com.gj.rong.room.message.SimpleUserInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * A room's messages from others show the sender, the text, and gifts sent to the whole room; a text
 * keeps an emoji tag that names no character as written.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomMessageRowTest {

    @Test
    public void textAndGiftToAllShowInTheRow() {
        // The UI and log helpers need an application context and a tag before any row code uses
        // them.
        tv.zenlemex.core.util.UiUtils.setContext(RuntimeEnvironment.getApplication());
        tv.zenlemex.core.log.Logger.initIfNeeded("room-test");
        // The SDK must be initialised and signed in before messages are created; the group joined
        // here is the one each test message is received into.
        V2TIMManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), 1400000001, new V2TIMSDKConfig(), null);
        V2TIMManager.getInstance().login("30091", "sig", null);
        V2TIMManager.getInstance().joinGroup("room-7", "", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);

        RoomOtherMessageBinder binder = new RoomOtherMessageBinder(null, new RoomMessageHolderBase.OnMsgListener() {
            @Override
            public void onGameGifState(V2TIMMessage v2TIMMessage, int gifState) {
            }
        }, 2, activity);
        // One holder serves both binds, so the second bind must undo what the first set, such as
        // the gift area's visibility.
        RoomOtherMsgHolder holder = binder.onCreateViewHolder(LayoutInflater.from(activity), new FrameLayout(activity));

        holder.bind(roomMessage("{\"content\":\"hello all\",\"extra\":{\"msgInfo\":{\"messageType\":1,\"content\":\"hello all\"},"
                + "\"user\":{\"uid\":\"20001\",\"nickname\":\"Bob\",\"sex\":1,\"age\":22}}}"), null, true, activity);
        assertEquals("Bob", text(holder, R.id.tvNickname));
        assertEquals("hello all", text(holder, R.id.tvContent));
        // A text message (messageType 1) keeps the gift area hidden.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.rlGiftMessage).getVisibility());

        holder.bind(roomMessage("{\"content\":\"\",\"extra\":{\"msgInfo\":{\"messageType\":3},"
                + "\"gift\":{\"id\":5,\"name\":\"Rose\",\"giftNum\":3,\"sendNum\":4,\"showType\":1},"
                + "\"user\":{\"uid\":\"20001\",\"nickname\":\"Bob\"}}}"), null, true, activity);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.rlGiftMessage).getVisibility());
        // The recipient label counts sendNum (4), not giftNum.
        assertEquals("送给 所有人(共4人)", text(holder, R.id.tvGiftUserName));
        // Built from name and giftNum: "Rose" and 3 give "Rose x3".
        assertEquals("Rose x3", text(holder, R.id.tvGiftNameCount));
    }

    /** A text with an emoji tag that names no character is encoded with that tag as written. */
    @Test
    public void textWithATagThatNamesNoCharacterIsEncoded() {
        RoomCustomerMessage message = new RoomCustomerMessage(
                "{\"content\":\"hi [/u1F600] [/u110000] [/uFFFFFFFFF]\"}".getBytes(StandardCharsets.UTF_8));

        // After the round trip [/u1F600] becomes the surrogate pair of U+1F600, while [/u110000]
        // and [/uFFFFFFFFF] lie past the largest code point U+10FFFF and stay as written.
        assertEquals("hi \uD83D\uDE00 [/u110000] [/uFFFFFFFFF]", new RoomCustomerMessage(message.encode()).getContent());
    }

    private static String text(RoomOtherMsgHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /**
     * Builds a custom message from the JSON and marks it received from user 20001 in room-7, the
     * group joined during setup.
     */
    private static V2TIMMessage roomMessage(String json) {
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(StandardCharsets.UTF_8));
        V2TIMManager.getMessageManager().receiveMessage(message, "20001", "room-7");
        return message;
    }
}
