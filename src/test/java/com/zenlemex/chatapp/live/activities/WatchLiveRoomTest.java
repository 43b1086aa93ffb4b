package com.zenlemex.chatapp.live.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.llanyu.server.LoginArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.chatapp.common.share.SocialShareDialog;
import com.zenlemex.chatapp.live.adapter.ChatRecyclerViewAdapter;
import com.zenlemex.chatapp.live.api.LiveRoomApi;
import com.zenlemex.chatapp.live.message.LiveMessageDispatcher;
import com.zenlemex.chatapp.live.model.LiveSessionManager;
import com.zenlemex.chatapp.live.model.OnHoldScreen;
import com.zenlemex.chatapp.live.model.OnSendGifBean;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import tv.zenlemex.core.keyboard.PanelRootLayout;

/**
 * Watching a live room: the player screen enters the room named in its "anchor_rid" map through
 * LiveMessageHandler, and once the room info is in, the room starts with its anchor shown; chat
 * lines pass between the viewer and the anchor over their room sockets, gifts reach the chat until
 * the viewer leaves, and the room's fans gift makes the viewer a fan; the share button opens the share
 * panel. A room that is not live shows
 * as missing.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLiveRoomTest {

    /** A gift frame as the room socket sends it: Tom gave 3 roses. */
    private static final String GIFT = "{\"cmd\":\"onSendGift\",\"errno\":\"0\",\"msg\":\"\",\"data\":"
            + "{\"fromUid\":\"7\",\"fromNickName\":\"Tom\",\"pId\":\"1\",\"pName\":\"Rose\",\"num\":3,\"cost\":\"30\"}}";

    private StandInServer server;
    private Store.Account lily;

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("WatchLiveRoomTest");
        // the app's Application, as its start leaves it, keeps the room's last message server
        ChatApp app = new ChatApp();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        ChatApp.instance = app;
    }

    @After
    public void tearDown() {
        AppLocalConfig.getInstance().setLoggedIn(false);
        ChatApp.instance = null;
        StandInApp.stop(server);
    }

    /** Lily goes live, and user 13800000004 enters her room. */
    private ActivityController<LiveMediaPlayerActivity> enterLilysRoom() throws Exception {
        lily = LoginArea.createAccount(server.store(), "13800000003", "secret");
        lily.profile.put("nickname", "Lily");
        lily.profile.put("headPic", "lily.png");
        StandInSignIn.signIn(server, "13800000003");
        String rid = String.valueOf(lily.uid);
        AtomicBoolean live = new AtomicBoolean();
        LiveRoomApi.getInstance().requestStartLive(rid, "cover.png", "Singing", false, "", "")
                .subscribe(response -> live.set(true), Throwable::printStackTrace);
        StandInApp.runUntil(live::get);
        StandInSignIn.signIn(server, "13800000004");
        AppLocalConfig.getInstance().setLoggedIn(true);

        HashMap<String, String> anchor = new HashMap<>();
        anchor.put("rid", rid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveMediaPlayerActivity.class)
                .putExtra("anchor_rid", anchor);
        ActivityController<LiveMediaPlayerActivity> controller = Robolectric.buildActivity(LiveMediaPlayerActivity.class, intent).setup();
        TextView name = controller.get().findViewById(R.id.fragment_playing_other_anchor_tv_nickname);
        StandInApp.runUntil(() -> "Lily".equals(name.getText().toString()));
        long viewer = LoginArea.account(server.store(), "13800000004").uid;
        StandInApp.runUntil(() -> server.hub().isConnected(viewer)); // the room socket
        return controller;
    }

    @Test
    public void enteringARoomShowsItsAnchor() throws Exception {
        ActivityController<LiveMediaPlayerActivity> controller = enterLilysRoom();
        LiveMediaPlayerActivity room = controller.get();

        assertEquals("Lily", ((TextView) room.findViewById(R.id.fragment_playing_other_anchor_tv_nickname)).getText().toString());
        assertEquals(room.getRid(), room.roomInfo.id);

        // the viewer's chat line goes out on the room socket and reaches Lily's room socket
        BlockingQueue<String> heard = new LinkedBlockingQueue<>();
        WebSocket lilysSocket = new OkHttpClient().newWebSocket(new Request.Builder().url("ws://127.0.0.1:"
                + server.hub().port() + "/?PHPSESSID=" + server.store().sessionFor(lily) + "&rid=" + room.getRid()).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket socket, String text) {
                        heard.add(text);
                    }
                });
        StandInApp.runUntil(() -> server.hub().isConnected(lily.uid));
        ((EditText) room.findViewById(R.id.playing_et_msg_content)).setText("Hello Lily");
        room.findViewById(R.id.playing_btn_send_msg).performClick();
        String line = heard.poll(5, TimeUnit.SECONDS);
        assertTrue(line, line != null && line.contains("\"cmd\":\"onSendMsg\"") && line.contains("\"content\":\"Hello Lily\""));

        // and Lily's line reaches the viewer's chat
        ChatRecyclerViewAdapter chat = (ChatRecyclerViewAdapter) ((RecyclerView) room.chatFragment.requireView()).getAdapter();
        lilysSocket.send("{\"cmd\":\"sendMsg\",\"data\":{\"toUid\":\"0\",\"content\":\"Hi there\"}}");
        StandInApp.runUntil(() -> chat.getItemCount() > 0
                && "Lily: Hi there".equals(String.valueOf(chat.getItem(chat.getItemCount() - 1).msgContent)));
        assertEquals("Lily: Hi there", String.valueOf(chat.getItem(chat.getItemCount() - 1).msgContent));
        lilysSocket.close(1000, null);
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
        // the line tells who gave what to whom: the room's gifts go to its anchor
        assertEquals("Tom " + room.getString(R.string.live_gift_to_anchor, "Rose") + " x3",
                room.chatFragment.buildGiftMessage(gift, null).toString());

        new LiveMessageDispatcher().onMessage("{\"cmd\":\"onSendGift\",\"errno\":\"50203\",\"msg\":\"no coins\",\"data\":{}}");
        StandInApp.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(room.getString(R.string.recharge_title),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("取消", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(before + 1, chat.getItemCount());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // leaving by the exit button, once confirmed, closes the room: its gifts reach it no more
        room.findViewById(R.id.live_btn_exit).performClick();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(room.getString(R.string.live_exit), Shadows.shadowOf(leave).getMessage().toString());
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(room.isFinishing());
        new LiveMessageDispatcher().onMessage(GIFT);
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, chat.getItemCount());
        controller.destroy();
    }

    /** The room's fans gift, given on the room socket, makes the viewer a fan: the fan medal dialog shows. */
    @Test
    public void theFansGiftMakesTheViewerAFan() throws Exception {
        ActivityController<LiveMediaPlayerActivity> controller = enterLilysRoom();
        LiveMediaPlayerActivity room = controller.get();
        LoginArea.account(server.store(), "13800000004").profile.put("coin", 100);

        room.webSocketManager.sendGift(String.valueOf(room.roomInfo.fansMedalGiftId), 1, null);
        StandInApp.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.core_dialog_title) != null);

        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.core_dialog_title);
        assertTrue(title.getText().toString(), title.getText().toString().startsWith("你成为了粉丝")
                && title.getText().toString().endsWith("Lily"));
        controller.destroy();
    }

    /** The room's config gives its share data: the share button opens the share panel. */
    @Test
    public void theShareButtonOpensTheSharePanel() throws Exception {
        ActivityController<LiveMediaPlayerActivity> controller = enterLilysRoom();
        LiveMediaPlayerActivity room = controller.get();
        StandInApp.runUntil(() -> {
            if (room.getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null) return true;
            room.findViewById(R.id.live_share).performClick(); // nothing to share until the config is in
            return false;
        });
        SocialShareDialog panel = (SocialShareDialog) room.getSupportFragmentManager().findFragmentByTag("SocialShareDialog");
        assertTrue(panel.isShown());
        panel.getDialog().findViewById(R.id.tvShareCancel).performClick();
        controller.destroy();
    }

    /** The room entered is among the session's watched rooms, which an upward slide sends along. */
    @Test
    public void anEnteredRoomIsAmongTheWatchedRooms() throws Exception {
        LiveSessionManager.INSTANCE.clearWatchedList();
        ActivityController<LiveMediaPlayerActivity> controller = enterLilysRoom();

        assertEquals(Collections.singletonList(controller.get().getRid()), LiveSessionManager.INSTANCE.getHistory());
        controller.destroy();
    }

    /** A hold-screen banner whose end time has already passed goes off the screen. */
    @Test
    public void anExpiredHoldScreenBannerGoesAway() throws Exception {
        ActivityController<LiveMediaPlayerActivity> controller = enterLilysRoom();
        LiveMediaPlayerActivity room = controller.get();
        OnHoldScreen screen = new OnHoldScreen();
        screen.rid = room.getRid();
        screen.msg = "Tom holds the screen";
        screen.endTime = (int) (System.currentTimeMillis() / 1000) - 60;

        room.showNoticeBanner(screen);
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((ViewGroup) room.findViewById(R.id.flNoticeCon)).getChildCount());
        controller.destroy();
    }

    /** A fling to the right slides the room's controls out, one to the left brings them back. */
    @Test
    public void flingingSidewaysSlidesTheRoomOutAndBack() throws Exception {
        ActivityController<LiveMediaPlayerActivity> controller = enterLilysRoom();
        LiveMediaPlayerActivity room = controller.get();

        fling(room, 1);
        assertTrue(room.swipeBackLayout.scrollRight);
        fling(room, -1);
        assertFalse(room.swipeBackLayout.scrollRight);
        controller.destroy();
    }

    /** A quick sideways drag across the middle of the room's screen. */
    private static void fling(LiveMediaPlayerActivity room, int direction) {
        View decor = room.getWindow().getDecorView();
        float x = decor.getWidth() / 2f, y = decor.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x + direction * 30 * i, y, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, x + direction * 120, y, 0));
        ShadowLooper.idleMainLooper();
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

    /** A panel with side margins in the room's keyboard panel root is measured inside them. */
    @Test
    public void aPanelWithMarginsIsMeasuredInsideThem() {
        PanelRootLayout root = new PanelRootLayout(RuntimeEnvironment.getApplication());
        View panel = new View(root.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 220);
        params.setMargins(20, 0, 20, 0);
        root.addView(panel, params);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.AT_MOST));

        assertEquals(1040, panel.getMeasuredWidth());
    }
}
