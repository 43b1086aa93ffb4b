package com.gj.rong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.db.model.IMVoiceMsgCompanion;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.R;
import com.gj.rong.album.activity.FolderListActivity;
import com.gj.rong.album.activity.ImageSelectActivity;
import com.gj.rong.fragment.QuickReplyBottomSheetFragment;
import com.gj.rong.message.IMVoiceMsgDownloader;
import com.gj.rong.message.IMVoiceMsgPlayer;
import com.gj.rong.repository.IMRepository;
import com.gj.rong.utils.MessageClickBus;
import com.gj.rong.widget.RongCornerImageView;
import com.llanyu.server.LoginArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;

import com.llanyu.yll.start.StartProgram;
import com.llanyu.yll.testing.StandInSignIn;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.RequestConfig;
import tv.zenlemex.core.network.cookie.CookieJarImpl;
import tv.zenlemex.core.util.UiUtils;

/**
 * Job (chat screen): two accounts exchange texts: a text another account sends reaches the open
 * chat through the server's push socket; the user's answer is listed on his own side, reaches the
 * server, and the other account's IM gets it when it signs in. A gift chosen on the chat's gift
 * sheet costs the user's coins and plays; one the coins can't pay leads to the recharge. A quick
 * reply chosen is sent with the sheet's send button. The input bar's field and buttons fit a narrow
 * screen. A text to a user the
 * server doesn't know is listed with the error icon. A picture picked from the chat's folder list and a
 * voice message recorded on the held button reach the server with their files. The official
 * account's message with a link to create a family is shown, and a tap on it asks for that screen.
 * A text the chat is opened to send is sent once, also when the screen is recreated; closing a chat
 * opened over another leaves that one the open chat. A voice message that plays stops when stopped;
 * voice files are downloaded in the background one after another, also after one that fails, and
 * one tapped again while its download runs is still downloaded. A round image shows a plain colour.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    private StandInServer server;
    private Store.Account me;
    private String signedInBefore;

    @Before
    public void setUp() throws Exception {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        com.gj.basemodule.BaseApp.appContext = RuntimeEnvironment.getApplication();
        Logger.initIfNeeded("ChatScreenTest");
        tv.zenlemex.core.image.ImageManager.getInstance().setEngine(new tv.zenlemex.core.image.engine.GlideEngine());
        UserInfoConfig.getInstance().init(RuntimeEnvironment.getApplication());
        server = StandInServer.start(0).useAsAppDomain();
        AppLocalConfig.getInstance().setDomain(server.domain());
        Consts.resetDomain();
        ApiClient.getInstance().init(new RequestConfig.Builder(RuntimeEnvironment.getApplication())
                .baseUrl("http://" + server.domain())
                .cookieJar(new CookieJarImpl(RuntimeEnvironment.getApplication()))
                .cookieEnabled(true)
                .build());
        StandInSignIn.signIn(server, "13800138005");
        List<Store.Account> accounts = server.store().accounts();
        me = accounts.get(accounts.size() - 1);
        signedInBefore = UserInfoConfig.getInstance().id;
        UserInfoConfig.getInstance().id = String.valueOf(me.uid);
        V2TIMManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), 1400000001, new V2TIMSDKConfig(), null);
        V2TIMManager.getInstance().login(String.valueOf(me.uid), "sig", null);
    }

    @After
    public void tearDown() {
        V2TIMManager.getInstance().logout(null);
        UserInfoConfig.getInstance().id = signedInBefore;
        server.stop();
        System.clearProperty("chatapp.domain");
        System.clearProperty("chatapp.scheme");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static RongConversationActivity open(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RongConversationActivity.class)
                .putExtra(RongConversationActivity.EXTRA_UID, uid)
                .putExtra(RongConversationActivity.EXTRA_NICKNAME, "Lily");
        return Robolectric.buildActivity(RongConversationActivity.class, intent).setup().get();
    }

    /** Opens the chat with uid, sends text from the input and gives the message list. */
    private RecyclerView send(String uid, String text) throws InterruptedException {
        RongConversationActivity activity = open(uid);
        ((EditText) activity.findViewById(R.id.rong_input)).setText(text);
        activity.findViewById(R.id.rong_send).performClick();
        RecyclerView list = activity.findViewById(R.id.rong_message_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static View errorIcon(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(list.getChildCount() - 1).findViewById(R.id.iv_error);
    }

    /** The IM stand-in keeps each user's chats for the JVM, and each test's server starts its uids anew: the user's chats of earlier tests go. */
    private static void forgetChats(long uid) {
        V2TIMManager.getInstance().login(String.valueOf(uid), "sig", null);
        V2TIMManager.getConversationManager().getConversationList(0, 100, new com.tencent.imsdk.v2.V2TIMValueCallback<com.tencent.imsdk.v2.V2TIMConversationResult>() {
            @Override
            public void onSuccess(com.tencent.imsdk.v2.V2TIMConversationResult result) {
                for (com.tencent.imsdk.v2.V2TIMConversation c : result.getConversationList()) {
                    V2TIMManager.getConversationManager().deleteConversation(c.getConversationID(), null);
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String rowText(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((android.widget.TextView) list.getChildAt(position).findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void twoAccountsExchangeTextsThroughTheServer() throws Exception {
        // Both sign in to the IM with the signature the server handed them.
        Store.Account lily = LoginArea.createAccount(server.store(), "13800138006", null);
        me.profile.put("imSig", "sig");
        lily.profile.put("imSig", "sig");
        forgetChats(lily.uid);
        forgetChats(me.uid);
        com.gj.im.TimDelegate.init(RuntimeEnvironment.getApplication(), 1400000001);
        V2TIMManager.getInstance().login(String.valueOf(me.uid), "sig", null);
        try {
            exchange(lily);
        } finally {
            V2TIMManager.getInstance().unInitSDK();
        }
    }

    private void exchange(Store.Account lily) throws Exception {
        RongConversationActivity activity = open(String.valueOf(lily.uid));
        RecyclerView list = activity.findViewById(R.id.rong_message_list);

        // Lily writes from her phone: the text reaches the open chat through the push socket.
        StandInSignIn.signIn(server, "13800138006");
        IMRepository.getInstance().sendPrivateMessage("TxtMsg", String.valueOf(me.uid), "hi from Lily", null, null, null, 0).subscribe(r -> { }, e -> { });
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("hi from Lily", rowText(list, 0));

        // On a phone's narrow screen the field and each button of the input bar show whole.
        com.llanyu.yll.testing.StandInApp.layOut(activity);
        for (int id : new int[]{R.id.rong_input, R.id.rong_send, R.id.rong_emoji_toggle, R.id.rong_image, R.id.rong_voice, R.id.rong_quick_reply, R.id.rong_gift}) {
            View control = activity.findViewById(id);
            android.graphics.Rect shown = new android.graphics.Rect();
            assertTrue(control.getGlobalVisibleRect(shown) && shown.width() == control.getWidth() && shown.height() == control.getHeight());
        }

        // The user answers in the chat: listed on his side, kept by the server, waiting for Lily's IM.
        StandInSignIn.signIn(server, "13800138005");
        ((EditText) activity.findViewById(R.id.rong_input)).setText("hello there");
        activity.findViewById(R.id.rong_send).performClick();
        List<Map<String, Object>> received = server.store().area("im.messages", java.util.ArrayList::new);
        waitFor(() -> received.size() == 2);
        assertEquals(lily.uid, received.get(1).get("toUid"));
        assertEquals(me.uid, received.get(1).get("from"));
        assertEquals("hello there", received.get(1).get("message"));
        assertTrue(((me.drakeet.multitype.MultiTypeAdapter) list.getAdapter()).getItems().stream().anyMatch(o ->
                ((com.tencent.imsdk.v2.V2TIMMessage) o).isSelf() && new String(((com.tencent.imsdk.v2.V2TIMMessage) o).getCustomElem().getData()).contains("hello there")));

        // Lily's IM signs in and gets it, unread.
        V2TIMManager.getInstance().login(String.valueOf(lily.uid), "sig", null);
        com.tencent.imsdk.v2.V2TIMConversation[] chat = {null};
        waitFor(() -> {
            V2TIMManager.getConversationManager().getConversation("c2c_" + me.uid, new com.tencent.imsdk.v2.V2TIMValueCallback<com.tencent.imsdk.v2.V2TIMConversation>() {
                @Override
                public void onSuccess(com.tencent.imsdk.v2.V2TIMConversation c) {
                    chat[0] = c.getLastMessage() != null ? c : null;
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
            return chat[0] != null;
        });
        assertEquals(1, chat[0].getUnreadCount());
        assertTrue(new String(chat[0].getLastMessage().getCustomElem().getData(), java.nio.charset.StandardCharsets.UTF_8).contains("hello there"));
    }

    /** The official account's message (the stand-in's request) shows in its chat, and a tap on it asks for the family creation screen. */
    @Test
    public void theOfficialAccountsCreateFamilyLinkIsTapped() throws Exception {
        me.profile.put("imSig", "sig");
        forgetChats(me.uid);
        // what the main screen acts on (it opens CreateFamilyActivity for createFamily)
        List<com.gj.rong.bean.MessageClickBean> clicks = new java.util.ArrayList<>();
        MessageClickBus.getInstance().observe().subscribe(clicks::add);
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL("http://" + server.domain()
                + "/standin/official/message?jumpKey=createFamily&content=" + java.net.URLEncoder.encode("创建你的家族", "UTF-8")).openConnection();
        http.setRequestProperty("Cookie", "PHPSESSID=" + server.store().sessionFor(me));
        assertEquals(200, http.getResponseCode());
        int[] unread = {0};
        waitFor(() -> {
            V2TIMManager.getConversationManager().getConversation("c2c_2199963", new com.tencent.imsdk.v2.V2TIMValueCallback<com.tencent.imsdk.v2.V2TIMConversation>() {
                @Override
                public void onSuccess(com.tencent.imsdk.v2.V2TIMConversation c) {
                    unread[0] = c.getUnreadCount();
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
            return unread[0] == 1;
        });

        // its chat opens (as its notification opens it)
        org.robolectric.android.controller.ActivityController<RongConversationActivity> chat = Robolectric.buildActivity(RongConversationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RongConversationActivity.class).putExtra(RongConversationActivity.EXTRA_UID, "2199963")).setup();
        RecyclerView list = chat.get().findViewById(R.id.rong_message_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        later();
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        android.widget.TextView text = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_message);
        assertEquals("创建你的家族", text.getText().toString());
        text.performClick();
        assertEquals("createFamily", clicks.get(0).type);
        chat.pause().stop().destroy();
    }

    private static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static RecyclerView firstList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = firstList(((android.view.ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    /** Time passes beyond the app's guard against rapid taps and the sheet's slide. */
    private static void later() throws ReflectiveOperationException {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        java.lang.reflect.Field lastTap = UiUtils.class.getDeclaredField("mLastCallTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
    }

    @Test
    public void aGiftAndAQuickReplyAreSentFromTheChat() throws Exception {
        Store.Account lily = server.store().createAccount();
        me.profile.put("coin", 15L);
        // as the stand-in's configuration, which names no gift warning, leaves it
        com.gj.basemodule.common.AppConfig.getInstance()._treatWarnning = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RongConversationActivity.class)
                .putExtra(RongConversationActivity.EXTRA_UID, String.valueOf(lily.uid))
                .putExtra(RongConversationActivity.EXTRA_IS_GIFT, true);
        later();
        RongConversationActivity activity = Robolectric.buildActivity(RongConversationActivity.class, intent).setup().get();
        androidx.fragment.app.Fragment chat = activity.getSupportFragmentManager().getFragments().get(0);

        // Opened to give a gift, the chat shows its gift sheet with the gifts and the user's coins.
        View panel = chat.getChildFragmentManager().findFragmentById(R.id.rong_gift_panel).requireView();
        android.widget.TextView balance = panel.findViewById(R.id.tv_balance);
        waitFor(() -> activity.getString(R.string.mf_balance, "15").contentEquals(balance.getText()));
        assertEquals(activity.getString(R.string.mf_balance, "15"), balance.getText().toString());
        later();
        tapRow(firstList(panel.findViewById(R.id.view_pager)), 0);
        // Each gift shows the server's picture, its name (light on the dark sheet) and its price.
        View rose = firstList(panel.findViewById(R.id.view_pager)).findViewHolderForAdapterPosition(0).itemView;
        android.widget.TextView roseName = rose.findViewById(R.id.tv_gift_name);
        assertEquals("玫瑰", roseName.getText().toString());
        assertEquals(android.graphics.Color.WHITE, roseName.getCurrentTextColor());
        assertEquals("10金币", ((android.widget.TextView) rose.findViewById(R.id.tv_gift_price)).getText().toString());
        android.widget.ImageView roseIcon = rose.findViewById(R.id.iv_gift_icon);
        waitFor(() -> roseIcon.getDrawable() != null);
        assertTrue(roseIcon.getDrawable() != null);
        panel.findViewById(R.id.tv_send).performClick();
        List<Map<String, Object>> gifts = com.llanyu.server.RoomArea.gifts(server.store());
        waitFor(() -> activity.getString(R.string.mf_balance, "5").contentEquals(balance.getText()));
        assertEquals(activity.getString(R.string.mf_balance, "5"), balance.getText().toString());
        assertEquals(1, gifts.size());
        assertEquals(String.valueOf(lily.uid), gifts.get(0).get("toUid"));
        assertEquals(5L, me.profile.get("coin"));
        // It is listed on the user's side as a gift, and its effect, loaded from the server, plays over the chat.
        RecyclerView list = activity.findViewById(R.id.rong_message_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(activity.getString(R.string.send_out) + "玫瑰 x1", rowText(list, list.getAdapter().getItemCount() - 1));
        android.view.ViewGroup effect = activity.findViewById(R.id.effectView);
        waitFor(() -> effect.getChildCount() > 0);
        assertEquals(View.VISIBLE, effect.getVisibility());
        assertTrue(effect.getChildAt(0) instanceof com.opensource.svgaplayer.SVGAImageView);

        // A second costs more than is left: refused, the sheet goes and the recharge is offered.
        later();
        panel.findViewById(R.id.tv_send).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        later();
        assertEquals(1, gifts.size());
        assertEquals(View.GONE, panel.findViewById(R.id.rootGift).getVisibility());
        assertEquals(activity.getString(R.string.msg_recharge_task_3), org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());

        // A quick reply: the first one offered is chosen and sent.
        activity.findViewById(R.id.rong_quick_reply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        QuickReplyBottomSheetFragment quick = (QuickReplyBottomSheetFragment) chat.getChildFragmentManager().findFragmentByTag("quickReply");
        RecyclerView replies = quick.requireDialog().findViewById(R.id.recyclerView);
        tapRow(replies, 0);
        String reply = com.gj.rong.model.GreetingBuilder.buildGreetings(com.zenlemex.login.model.MFConfig.getInstance().replyList).get(0).content;
        android.widget.TextView sendReply = quick.requireDialog().findViewById(R.id.tvRight);
        assertEquals("发送", sendReply.getText().toString());
        sendReply.performClick();
        List<Map<String, Object>> received = server.store().area("im.messages", java.util.ArrayList::new);
        waitFor(() -> !received.isEmpty());
        assertEquals(reply, received.get(0).get("message"));
    }

    @Test
    public void textToUnknownUserShowsTheErrorIcon() throws Exception {
        RecyclerView list = send("999999", "anyone?");
        waitFor(() -> errorIcon(list).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, errorIcon(list).getVisibility());
        assertTrue(server.store().area("im.messages", java.util.ArrayList::new).isEmpty());
    }

    @Test
    public void picturePickedFromTheFolderListIsSent() throws Exception {
        StartProgram.Gallery.fill();
        Store.Account lily = server.store().createAccount();
        RongConversationActivity activity = open(String.valueOf(lily.uid));
        activity.findViewById(R.id.rong_image).performClick();
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        FolderListActivity folderList = Robolectric.buildActivity(FolderListActivity.class, album).setup().get();
        RecyclerView folders = folderList.findViewById(R.id.lv_photo_folder);
        waitFor(() -> folders.getChildCount() > 0);
        // the three pictures of the camera folder make one row with their count
        assertEquals(1, folders.getAdapter().getItemCount());
        assertEquals("(3)", ((TextView) folders.getChildAt(0).findViewById(R.id.tv_pic_nums)).getText().toString());
        folders.getChildAt(0).findViewById(R.id.card_view).performClick();

        Intent folder = shadowOf(folderList).getNextStartedActivityForResult().intent;
        Activity pictures = Robolectric.buildActivity(ImageSelectActivity.class, folder).setup().get();
        RecyclerView grid = pictures.findViewById(R.id.lv_photo_folder);
        waitFor(() -> grid.getChildCount() == 3);
        grid.getChildAt(0).performClick();
        shadowOf(folderList).receiveResult(folder, shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());
        shadowOf(activity).receiveResult(album, shadowOf(folderList).getResultCode(), shadowOf(folderList).getResultIntent());
        List<Map<String, Object>> received = server.store().area("im.messages", java.util.ArrayList::new);
        waitFor(() -> !received.isEmpty());

        assertEquals("ImgMsg", received.get(0).get("type"));
        assertTrue((Integer) received.get(0).get("pic") > 0);
    }

    @Test
    public void heldVoiceButtonRecordsAndSendsTheRecording() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Store.Account lily = server.store().createAccount();
        RongConversationActivity activity = open(String.valueOf(lily.uid));
        View voice = activity.findViewById(R.id.rong_voice);
        long down = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(200);
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 0, 0, 0));
        List<Map<String, Object>> received = server.store().area("im.messages", java.util.ArrayList::new);
        waitFor(() -> !received.isEmpty());

        assertEquals("AudioMsg", received.get(0).get("type"));
        assertTrue((Integer) received.get(0).get("audio") > 44);
    }

    /** A voice message that plays stops when it is stopped (its row tapped again, or it is deleted). */
    @Test
    public void playingVoiceMessageStops() throws Exception {
        java.io.File wav = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.wav");
        java.nio.ByteBuffer data = java.nio.ByteBuffer.allocate(44 + 16000).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        data.put("RIFF".getBytes()).putInt(36 + 16000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(16000);
        java.nio.file.Files.write(wav.toPath(), data.array());
        IMVoiceMsgPlayer player = IMVoiceMsgPlayer.Companion.getINSTANCE();
        player.reset(new IMVoiceMsgCompanion(1, 1, "40004", wav.getPath(), "", 1, 0L));
        // the player's own thread goes on as the clock does
        for (int i = 0; i < 100 && !player.getMediaPlayer().isPlaying(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue(player.getMediaPlayer().isPlaying());

        player.stop();
        assertFalse(player.getMediaPlayer().isPlaying());
    }

    /** Voice files are downloaded in the background one after another, also after one that fails. */
    @Test
    public void voiceDownloadAfterAFailedOneStarts() throws Exception {
        String url = server.store().upload("/upload/audio/40006/2.wav", new byte[44]);
        IMVoiceMsgCompanion unreachable = new IMVoiceMsgCompanion(0, 1, "40006", "", "http://127.0.0.1:1/1.wav", 0, 0L);
        IMVoiceMsgCompanion served = new IMVoiceMsgCompanion(0, 2, "40006", "", url, 0, 0L);
        IMVoiceMsgDownloader.INSTANCE.addToBackgroundQueue(java.util.Arrays.asList(unreachable, served));
        waitFor(() -> !served.getLocalPath().isEmpty());

        assertTrue(new java.io.File(served.getLocalPath()).exists());
    }

    /** A voice message tapped again while its download for playing runs is still downloaded. */
    @Test
    public void voiceTappedAgainWhileDownloadingIsDownloaded() throws Exception {
        String url = server.store().upload("/upload/audio/40007/3.wav", new byte[44]);
        IMVoiceMsgCompanion voice = new IMVoiceMsgCompanion(0, 3, "40007", "", url, 1, 0L);
        IMVoiceMsgDownloader.INSTANCE.addToListeningQueue(java.util.Collections.singletonList(voice), false);
        IMVoiceMsgDownloader.INSTANCE.addToListeningQueue(java.util.Collections.singletonList(voice), false);
        waitFor(() -> !voice.getLocalPath().isEmpty());

        assertTrue(new java.io.File(voice.getLocalPath()).exists());
    }

    /** A round image set to a plain colour, which has no size of its own, draws it over the view. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void roundImageDrawsAPlainColour() {
        RongCornerImageView image = new RongCornerImageView(RuntimeEnvironment.getApplication());
        image.setImageDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.RED));
        image.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 40, 40);
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        image.draw(new android.graphics.Canvas(drawn));

        assertEquals(android.graphics.Color.RED, drawn.getPixel(20, 20));
    }

    @Test
    public void textGivenToSendIsSentOnceAlsoWhenTheChatIsRecreated() throws Exception {
        Store.Account lily = server.store().createAccount();
        ActivityController<RongConversationActivity> chat = chat(String.valueOf(lily.uid), "shall we talk");
        List<Map<String, Object>> received = server.store().area("im.messages", java.util.ArrayList::new);
        waitFor(() -> !received.isEmpty());

        chat.recreate();
        waitFor(() -> received.size() > 1);
        assertEquals(1, received.size());
    }

    @Test
    public void closingAChatOpenedOverAnotherLeavesThatOneOpen() {
        ActivityController<RongConversationActivity> first = chat("40011", null);
        first.pause();
        ActivityController<RongConversationActivity> second = chat("40012", null);
        first.stop();

        second.pause();
        first.restart().resume();
        second.stop().destroy();
        assertEquals("40011", com.gj.rong.fragment.RongConversationFragment.currentConversationId);
        first.pause().stop().destroy();
    }

    private static ActivityController<RongConversationActivity> chat(String uid, String sendContent) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RongConversationActivity.class)
                .putExtra(RongConversationActivity.EXTRA_UID, uid)
                .putExtra(RongConversationActivity.EXTRA_SEND_CONTENT, sendContent);
        return Robolectric.buildActivity(RongConversationActivity.class, intent).setup();
    }

    @Test
    public void receivedMessageIsListedAndItsIntimacyShown() throws Exception {
        com.gj.im.TimDelegate.init(RuntimeEnvironment.getApplication(), 1400000001);
        try {
            V2TIMManager.getInstance().login(String.valueOf(me.uid), "sig", null);
            RongConversationActivity activity = open("40002");
            RecyclerView list = activity.findViewById(R.id.rong_message_list);
            com.tencent.imsdk.v2.V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(
                    "{\"content\":\"hi\",\"extra\":{\"intimacy\":5,\"intimacyLevel\":2}}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            V2TIMManager.getMessageManager().receiveMessage(message, "40002", null);
            waitFor(() -> list.getAdapter().getItemCount() > 0);

            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals(5, com.gj.rong.fragment.RongConversationFragment.currentIntimacy);
        } finally {
            com.gj.rong.fragment.RongConversationFragment.currentIntimacy = 0;
            V2TIMManager.getInstance().unInitSDK();
        }
    }

    /** The chat's first message, with none above it, shows its time above it. */
    @Test
    public void firstMessageShowsItsTime() throws Exception {
        V2TIMManager.getMessageManager().receiveMessage(V2TIMManager.getMessageManager().createCustomMessage(
                "{\"content\":\"hi\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8)), "40003", null);
        RecyclerView list = open("40003").findViewById(R.id.rong_message_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_time).getVisibility());
    }
}
