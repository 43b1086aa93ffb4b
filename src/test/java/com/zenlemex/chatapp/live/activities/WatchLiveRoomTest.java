package com.zenlemex.chatapp.live.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.llanyu.server.LoginArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.gj.basemodule.model.ResultBean;
import com.zenlemex.chatapp.live.adapter.ChatRecyclerViewAdapter;
import com.zenlemex.chatapp.live.api.LiveRoomApi;
import com.zenlemex.chatapp.live.message.LiveMessageDispatcher;
import com.zenlemex.chatapp.live.model.OnSendGifBean;
import com.zenlemex.chatapp.live.model.OnSendMsgBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.zenlemex.core.message.Message2;

/**
 * Watching a live room: the player screen enters the room named in its "anchor_rid" map through
 * LiveMessageHandler, and once the room info is in, the room starts with its anchor shown; the
 * room's messages and gifts reach its chat through the same handler until the viewer leaves. A room
 * that is not live shows as missing.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLiveRoomTest {

    /** A gift frame as the room socket sends it: Tom gave 3 roses. */
    private static final String GIFT = "{\"cmd\":\"onSendGift\",\"errno\":\"0\",\"msg\":\"\",\"data\":"
            + "{\"fromUid\":\"7\",\"fromNickName\":\"Tom\",\"pId\":\"1\",\"pName\":\"Rose\",\"num\":3,\"cost\":\"30\"}}";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("WatchLiveRoomTest");
    }

    @After
    public void tearDown() {
        StandInApp.stop(server);
    }

    /** Lily goes live, and user 13800000004 enters her room. */
    private ActivityController<LiveMediaPlayerActivity> enterLilysRoom() throws Exception {
        Store.Account lily = LoginArea.createAccount(server.store(), "13800000003", "secret");
        lily.profile.put("nickname", "Lily");
        lily.profile.put("headPic", "lily.png");
        StandInSignIn.signIn(server, "13800000003");
        String rid = String.valueOf(lily.uid);
        AtomicBoolean live = new AtomicBoolean();
        LiveRoomApi.getInstance().requestStartLive(rid, "cover.png", "Singing", false, "", "")
                .subscribe(response -> live.set(true), Throwable::printStackTrace);
        StandInApp.runUntil(live::get);
        StandInSignIn.signIn(server, "13800000004");

        HashMap<String, String> anchor = new HashMap<>();
        anchor.put("rid", rid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveMediaPlayerActivity.class)
                .putExtra("anchor_rid", anchor);
        ActivityController<LiveMediaPlayerActivity> controller = Robolectric.buildActivity(LiveMediaPlayerActivity.class, intent).setup();
        TextView name = controller.get().findViewById(R.id.fragment_playing_other_anchor_tv_nickname);
        StandInApp.runUntil(() -> "Lily".equals(name.getText().toString()));
        return controller;
    }

    @Test
    public void enteringARoomShowsItsAnchor() throws Exception {
        ActivityController<LiveMediaPlayerActivity> controller = enterLilysRoom();
        LiveMediaPlayerActivity room = controller.get();

        assertEquals("Lily", ((TextView) room.findViewById(R.id.fragment_playing_other_anchor_tv_nickname)).getText().toString());
        assertEquals(room.getRid(), room.roomInfo.id);

        // a chat line of the room socket reaches the room's chat through LiveMessageHandler
        OnSendMsgBean line = new OnSendMsgBean();
        line.fromUid = "7";
        line.fromNickName = "Tom";
        line.content = "Hello";
        ResultBean<OnSendMsgBean> result = new ResultBean<>();
        result.errno = "0";
        result.data = line;
        ChatRecyclerViewAdapter chat = (ChatRecyclerViewAdapter) ((RecyclerView) room.chatFragment.requireView()).getAdapter();
        int before = chat.getItemCount();
        room.liveMessagePresenter.onMessage(new Message2("onSendMsg", "{\"data\":{}}", result));
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, chat.getItemCount());
        assertEquals("Tom: Hello", String.valueOf(chat.getItem(before).msgContent));
        // leaving unregisters the handler from the shared message center
        controller.destroy();
    }

    /**
     * A gift frame of the room socket (as the server tells the room of a viewer's gift) reaches the
     * room's chat through LiveMessageDispatcher and LiveMessageHandler; a gift refused for too few
     * coins (50203) opens the recharge instead.
     */
    @Test
    public void giftsReachTheChatAndTooFewCoinsOpensTheRecharge() throws Exception {
        ActivityController<LiveMediaPlayerActivity> controller = enterLilysRoom();
        LiveMediaPlayerActivity room = controller.get();
        ChatRecyclerViewAdapter chat = (ChatRecyclerViewAdapter) ((RecyclerView) room.chatFragment.requireView()).getAdapter();
        int before = chat.getItemCount();

        new LiveMessageDispatcher().onMessage(GIFT);
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, chat.getItemCount());
        OnSendGifBean gift = (OnSendGifBean) chat.getItem(before).msgContent;
        assertEquals("Tom", gift.fromNickName);
        assertEquals("Rose", gift.pName);
        assertEquals(3, gift.num);

        new LiveMessageDispatcher().onMessage("{\"cmd\":\"onSendGift\",\"errno\":\"50203\",\"msg\":\"no coins\",\"data\":{}}");
        StandInApp.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(room.getString(R.string.recharge_title),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(before + 1, chat.getItemCount());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // leaving by the exit button, once confirmed, closes the room: its gifts reach it no more
        room.findViewById(R.id.live_btn_exit).performClick();
        AlertDialog leave = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(room.getString(R.string.live_exit), Shadows.shadowOf(leave).getMessage().toString());
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(room.isFinishing());
        new LiveMessageDispatcher().onMessage(GIFT);
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, chat.getItemCount());
        controller.destroy();
    }

    @Test
    public void aRoomThatIsNotLiveShowsAsMissing() throws Exception {
        StandInSignIn.signIn(server, "13800000006");
        HashMap<String, String> anchor = new HashMap<>();
        anchor.put("rid", "999");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveMediaPlayerActivity.class)
                .putExtra("anchor_rid", anchor);
        ActivityController<LiveMediaPlayerActivity> controller = Robolectric.buildActivity(LiveMediaPlayerActivity.class, intent).setup();
        String missing = controller.get().getString(R.string.room_dont_exist);
        StandInApp.runUntil(() -> missing.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(missing, ShadowToast.getTextOfLatestToast());
        assertNull(controller.get().roomInfo);
        controller.destroy();
    }
}
