/*
 * Runs whole room journeys against a StandInServer and the V2TIM SDK. setUp starts the server,
 * signs a phone number in and names that account Ann. It points UserInfoConfig and the IM login at
 * Ann's uid and creates a family whose fid serves as the room id. tearDown logs out, restores the
 * id and the gift sheet's static tab indices, and stops the server. openRoom launches
 * RoomChatActivity the way the app does and waits for the owner to be online. Asynchronous results
 * are awaited with waitUntil, which sleeps and drains the main looper; requestAs acts over HTTP as
 * another account's session.
 */
package com.gj.rong.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.activity.ChatSquareActivity;
import com.gj.rong.gift.GiftBottomSheetFragment;
import com.gj.rong.gift.RoomGiftBottomSheetFragment;
import com.gj.rong.model.ChatSquareModel;
import com.gj.rong.room.model.RoomMember;
import com.llanyu.server.RoomArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.start.StartProgram;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.zenlemex.chatapp.d.FamilyRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.util.UiUtils;


/**
 * Job (room): a family owner opens the family's chat room through RoomChatActivity.start, is
 * listed online, @-mentions a member chosen on the online list and sends the message, opens the
 * voice seats, takes a seat and leaves it, and leaves the room; a muted member's message is refused.
 * A gift goes from the room's gift sheet, with the seats on, to the member chosen on it; the chat
 * square opens a room.
 * A member entering a room whose seats are on sees them, and each seat change as a line of text.
 * A member without a mount entering is announced; seats collapsed stay so when the room comes back.
 * Two members' messages reach each other through the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomChatJobTest {
    private StandInServer server;
    private Store.Account me;
    private String signedInBefore;
    private String roomId;

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("RoomChatJobTest");
        StandInSignIn.signIn(server, "13800138011");
        List<Store.Account> accounts = server.store().accounts();
        // The signed-in account is taken to be the last one in the store, the one signIn has just
        // added.
        me = accounts.get(accounts.size() - 1);
        me.profile.put("nickname", "Ann");
        // UserInfoConfig is shared, so the previous id is kept for tearDown to restore.
        signedInBefore = UserInfoConfig.getInstance().id;
        UserInfoConfig.getInstance().id = String.valueOf(me.uid);
        V2TIMManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), 1400000001, new V2TIMSDKConfig(), null);
        V2TIMManager.getInstance().login(String.valueOf(me.uid), "sig", null);
        // The family is created before any screen opens, so every test has the new room's fid
        // ready; await fails the setup if the call errors.
        roomId = await(FamilyRepository.getInstance().createFamily(null, "Sunflower")).fid;
    }

    @After
    public void tearDown() {
        V2TIMManager.getInstance().logout(null);
        UserInfoConfig.getInstance().id = signedInBefore;
        // These static indices would outlive the test; resetting them to -1 lets the next gift
        // sheet start with no remembered tab.
        GiftBottomSheetFragment.selectedTabIndex = -1;
        GiftBottomSheetFragment.pendingTabIndex = -1;
        StandInApp.stop(server);
    }

    /**
     * Subscribes, then waits for either a value or an error; an error is rethrown as an
     * AssertionError carrying it. If neither arrives within waitUntil's limit, or the call
     * completes without a value, null is returned.
     */
    private static <T> T await(io.reactivex.Observable<T> call) throws InterruptedException {
        AtomicReference<T> value = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        call.subscribe(value::set, error::set);
        waitUntil(() -> value.get() != null || error.get() != null);
        if (error.get() != null) throw new AssertionError(error.get());
        return value.get();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times, 25 ms apart (about 5 s), draining the main looper each time. It
        // returns quietly on timeout, so callers assert the condition again afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the room as the program does and waits until the owner is listed online. */
    private ActivityController<RoomChatActivity> openRoom() throws InterruptedException {
        // A plain host activity calls RoomChatActivity.start; the resulting Intent is caught from
        // the host's shadow and not launched by the system.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RoomChatActivity.start(host, roomId);
        AtomicReference<Intent> opened = new AtomicReference<>();
        waitUntil(() -> {
            // getNextStartedActivity removes the intent from the queue, so it is kept once seen,
            // and later polls do not overwrite it with null.
            if (opened.get() == null) opened.set(shadowOf(host).getNextStartedActivity());
            return opened.get() != null;
        });
        assertNotNull(opened.get());
        assertEquals(roomId, opened.get().getStringExtra(RoomChatActivity.EXTRA_ROOM_ID));
        // The room is built from the exact intent that start() produced, so its extras, including
        // the room id, come from the program.
        ActivityController<RoomChatActivity> controller = Robolectric.buildActivity(RoomChatActivity.class, opened.get()).setup();
        // Joining the room happens asynchronously, so the server's online set is polled until it
        // contains the owner.
        waitUntil(() -> RoomArea.online(server.store(), roomId).contains(me.uid));
        assertTrue(RoomArea.online(server.store(), roomId).contains(me.uid));
        return controller;
    }

    @Test
    public void ownerMentionsAMemberTakesASeatAndLeaves() throws Exception {
        ActivityController<RoomChatActivity> controller = openRoom();
        RoomChatActivity room = controller.get();
        // The activity is the owner, so this is the same RoomViewModel instance that the screen
        // uses.
        RoomViewModel viewModel = new ViewModelProvider(room).get(RoomViewModel.class);

        // @: the online list opens for a result, and the chosen member comes back into the input
        room.findViewById(R.id.tvRoomAt).performClick();
        // The @ tap starts RoomOnlineActivity for a result; that activity is built here from the
        // captured intent.
        ShadowActivity.IntentForResult forResult = shadowOf(room).getNextStartedActivityForResult();
        RoomOnlineActivity online = Robolectric.buildActivity(RoomOnlineActivity.class, forResult.intent).setup().get();
        waitUntil(() -> ((androidx.recyclerview.widget.RecyclerView) online.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        // Position 0 picks the first online member, and the toUid asserted below shows that this
        // is the owner.
        online.onItemClick(null, null, 0, 0);
        // The online screen's result code and intent are delivered back to the room by hand,
        // together with the original request intent.
        shadowOf(room).receiveResult(forResult.intent, shadowOf(online).getResultCode(), shadowOf(online).getResultIntent());
        EditText input = room.findViewById(R.id.etRoomInput);
        input.append("hi");
        room.findViewById(R.id.tvRoomSend).performClick();
        // The list is fetched once, and the wait below relies on it filling as the server records
        // sends.
        List<Map<String, Object>> sent = RoomArea.messages(server.store());
        waitUntil(() -> !sent.isEmpty());
        assertEquals(1, sent.size());
        assertEquals(String.valueOf(me.uid), sent.get(0).get("toUid"));
        // The chosen member is inserted as an at-tag holding @ and the nickname, followed by the
        // typed text.
        assertEquals("<at>@Ann</at> hi", sent.get(0).get("message"));

        // seats: the owner opens them and they show; a tap on the free seat 1 takes it; then it is left
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // Opening the seats needs the RECORD_AUDIO grant given above; the wait is for the server
        // to have someone on seat 0.
        viewModel.startVoiceRoom();
        waitUntil(() -> RoomArea.seated(server.store(), roomId, 0) != null);
        // micPos brings the seat state into the ViewModel; the screen must have the voice switch
        // on and a positive log id.
        viewModel.micPos();
        waitUntil(() -> Boolean.TRUE.equals(viewModel.getVoiceRoomSwitch().getValue()) && viewModel.getLogId() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Four guest seats are listed besides the host's.
        assertEquals(4, viewModel.getGuestList().size());
        RoomVoiceFragment seats = (RoomVoiceFragment) room.getSupportFragmentManager().findFragmentById(R.id.flRoomVoice);
        assertNotNull(seats);
        // The double-tap guard is cleared first; otherwise this tap could be dropped as a repeat.
        forgetLastTap();
        // The first guest seat is seat 1, so taking it puts the owner's uid at position 1 on the
        // server.
        seats.wheatBitOperation(viewModel.getGuestList().get(0));
        waitUntil(() -> RoomArea.seated(server.store(), roomId, 1) != null);
        assertEquals(Long.valueOf(me.uid), RoomArea.seated(server.store(), roomId, 1));
        // The seat view's ivMike becomes selected once the owner is seated.
        waitUntil(() -> seats.requireView().findViewById(R.id.ivMike).isSelected());
        assertTrue(seats.requireView().findViewById(R.id.ivMike).isSelected());
        // micPos is called again so the ViewModel's own seat record catches up to position 1.
        viewModel.micPos();
        waitUntil(() -> viewModel.getMyWheatInfo().getValue() != null && viewModel.getMyWheatInfo().getValue().getPosition() == 1);
        assertEquals(1, viewModel.getMyWheatInfo().getValue().getPosition());
        // Leaving empties seat 1 on the server; after another micPos the ViewModel holds no seat
        // for the owner.
        viewModel.leaveMicSeat();
        waitUntil(() -> RoomArea.seated(server.store(), roomId, 1) == null);
        viewModel.micPos();
        waitUntil(() -> viewModel.getMyWheatInfo().getValue() == null);
        assertNull(viewModel.getMyWheatInfo().getValue());

        // leaving the screen quits the room
        controller.pause().stop().destroy();
        // Destroying the activity quits the room, so the owner drops out of the server's online
        // set.
        waitUntil(() -> !RoomArea.online(server.store(), roomId).contains(me.uid));
        assertFalse(RoomArea.online(server.store(), roomId).contains(me.uid));
    }

    /**
     * Lays the list out at 1080x1920 so its rows bind, then looks for a row whose tvContent equals
     * the text; rows without that view are skipped. Only rows created by that layout are searched.
     */
    private static boolean shows(RecyclerView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.tvContent);
            if (content != null && text.contentEquals(content.getText())) return true;
        }
        return false;
    }

    /** A request of another account, signed in on its own phone (form fields). */
    private String requestAs(Store.Account account, String path, String form) throws Exception {
        // Posts the form body with the account's session cookie from the store, so the server
        // handles the request as that account. The reply is read as UTF-8; an error status makes
        // getInputStream throw.
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL("http://" + server.domain() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Cookie", "PHPSESSID=" + server.store().sessionFor(account));
        http.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return new String(http.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    @Test
    public void aRoomMessageIsShownToBothMembers() throws Exception {
        Store.Account bob = server.store().createAccount();
        bob.profile.put("nickname", "Bob");
        // Both accounts get the IM signature "sig" on the server, matching the one passed to
        // login.
        bob.profile.put("imSig", "sig");
        me.profile.put("imSig", "sig");
        // TimDelegate.init takes the place of setUp's plain initSDK, so the owner logs in again
        // after it.
        com.gj.im.TimDelegate.init(RuntimeEnvironment.getApplication(), 1400000001);
        V2TIMManager.getInstance().login(String.valueOf(me.uid), "sig", null);
        try {
            ActivityController<RoomChatActivity> controller = openRoom();
            RecyclerView list = controller.get().findViewById(R.id.rvRoomMessage);
            // Bob, online in the room on his phone, writes: it reaches the owner's room screen.
            requestAs(bob, "/mf/chatRoom/joinOrQuit", "roomId=" + roomId + "&type=1");
            // The body is form-encoded, where + stands for a space, so the screen is expected to
            // show hello Ann.
            requestAs(bob, "/mf/chatRoom/sendMsg", "roomId=" + roomId + "&type=TxtMsg&message=hello+Ann");
            waitUntil(() -> shows(list, "hello Ann"));
            assertTrue(shows(list, "hello Ann"));

            // The owner answers; Bob's IM gets it in the room's group.
            EditText input = controller.get().findViewById(R.id.etRoomInput);
            input.setText("hello Bob");
            controller.get().findViewById(R.id.tvRoomSend).performClick();
            // Two messages on the server: Bob's and the owner's reply.
            waitUntil(() -> RoomArea.messages(server.store()).size() == 2);
            controller.pause().stop().destroy();
            // The owner's screen is closed, and logging in as Bob on the same SDK reads the room's
            // group as Bob.
            V2TIMManager.getInstance().login(String.valueOf(bob.uid), "sig", null);
            List<com.tencent.imsdk.v2.V2TIMMessage> got = new java.util.ArrayList<>();
            waitUntil(() -> {
                // Each poll asks for the last 20 messages of the group whose id is the room id;
                // the callback replaces got, so the wait ends once any history comes back.
                V2TIMManager.getMessageManager().getGroupHistoryMessageList(roomId, 20, null, new com.tencent.imsdk.v2.V2TIMValueCallback<List<com.tencent.imsdk.v2.V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<com.tencent.imsdk.v2.V2TIMMessage> messages) {
                        got.clear();
                        got.addAll(messages);
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
                return !got.isEmpty();
            });
            // The first message returned must be the owner's reply, carried as a custom element
            // whose data bytes contain the text.
            assertTrue(new String(got.get(0).getCustomElem().getData(), java.nio.charset.StandardCharsets.UTF_8).contains("hello Bob"));
        } finally {
            // unInitSDK undoes the TimDelegate init, so later tests set up their own.
            V2TIMManager.getInstance().unInitSDK();
        }
    }

    @Test
    public void aMemberEnteringSeesTheSeatsThatAreOnAndEachSeatChangeAsText() throws Exception {
        Store.Account bob = server.store().createAccount();
        bob.profile.put("nickname", "Bob");
        me.profile.put("imSig", "sig");
        com.gj.im.TimDelegate.init(RuntimeEnvironment.getApplication(), 1400000001);
        V2TIMManager.getInstance().login(String.valueOf(me.uid), "sig", null);
        // The user's fid is saved for the finally block.
        String fidBefore = UserInfoConfig.getInstance().fid;
        try {
            // Bob's family room has its seats on (Bob on the host's seat) before Ann comes in
            String moon = com.google.gson.JsonParser.parseString(requestAs(bob, "/mf/family/save", "name=Moon"))
                    .getAsJsonObject().getAsJsonObject("data").get("fid").getAsString();
            // Bob switches the seats on, so they are already on when Ann enters.
            requestAs(bob, "/mf/chat/roomStartVoiceRoom", "roomId=" + moon);
            // roomId is reassigned so that openRoom enters Bob's room instead of the one setUp
            // made.
            roomId = moon;
            ActivityController<RoomChatActivity> controller = openRoom();
            RoomChatActivity room = controller.get();
            RoomViewModel viewModel = new ViewModelProvider(room).get(RoomViewModel.class);
            // Bob switched the seats on, so he is expected in the host seat once the room's state
            // has loaded.
            waitUntil(() -> String.valueOf(bob.uid).equals(viewModel.getHostInfo().getUid()));
            assertEquals(String.valueOf(bob.uid), viewModel.getHostInfo().getUid());
            assertEquals(4, viewModel.getGuestList().size());
            assertEquals(View.VISIBLE, room.findViewById(R.id.flRoomVoice).getVisibility());

            // Bob moves to seat 1: Ann's room shows it as a line of text, and the seat changes
            requestAs(bob, "/mf/chat/roomEnterMicSeat", "logId=" + viewModel.getLogId() + "&position=1");
            RecyclerView list = room.findViewById(R.id.rvRoomMessage);
            waitUntil(() -> shows(list, "Bob 上了1号麦"));
            assertTrue(shows(list, "Bob 上了1号麦"));
            // Seat 1 is index 0 of the guest list.
            assertEquals(String.valueOf(bob.uid), viewModel.getGuestList().get(0).getUid());
            controller.pause().stop().destroy();
        } finally {
            V2TIMManager.getInstance().unInitSDK();
            UserInfoConfig.getInstance().fid = fidBefore; // the IM listener took the room's group as the user's family
        }
    }

    @Test
    public void aMemberWithoutAMountEnteringIsAnnounced() throws Exception {
        ActivityController<RoomChatActivity> controller = openRoom();
        // The join banner lives in the fragment held by flRoomUserJoin.
        View join = controller.get().getSupportFragmentManager().findFragmentById(R.id.flRoomUserJoin).requireView();
        // The entry event is posted on RxBus with only a uid and nickName, and no mount, as a
        // plain member's entry.
        com.gj.basemodule.common.RxBus.getInstance().send(new com.gj.rong.event.EnterRoomEvent(Map.of("uid", "20002", "nickName", "Bob")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, join.findViewById(R.id.userEnterRoot).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void collapsedSeatsStayCollapsedWhenTheRoomComesBack() throws Exception {
        // The seats are switched on over HTTP before the room opens, so they show on entry.
        requestAs(me, "/mf/chat/roomStartVoiceRoom", "roomId=" + roomId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        ActivityController<RoomChatActivity> controller = openRoom();
        RoomChatActivity room = controller.get();
        waitUntil(() -> room.findViewById(R.id.flRoomVoice).getVisibility() == View.VISIBLE);
        View seats = room.getSupportFragmentManager().findFragmentById(R.id.flRoomVoice).requireView();
        forgetLastTap();
        // Tapping llOperating collapses the seats, and ivOperating becomes selected to mark it.
        seats.findViewById(R.id.llOperating).performClick();
        assertTrue(seats.findViewById(R.id.ivOperating).isSelected());
        // Pause then resume puts the screen in the background and brings it back; the collapsed
        // state must hold.
        controller.pause().resume();
        assertTrue(seats.findViewById(R.id.ivOperating).isSelected());
        // The collapsed state is kept per room id in LoveStoryConfig.
        assertTrue(com.gj.basemodule.config.LoveStoryConfig.INSTANCE.isHideRoom(roomId));
        controller.pause().stop().destroy();
    }

    @Test
    public void mutedMembersMessageIsRefused() throws Exception {
        ActivityController<RoomChatActivity> controller = openRoom();
        RoomChatActivity room = controller.get();
        RoomViewModel viewModel = new ViewModelProvider(room).get(RoomViewModel.class);
        // The owner mutes their own uid, and isBan turns true once the call has gone through.
        viewModel.forbidUser(String.valueOf(me.uid));
        waitUntil(viewModel::isBan);
        assertTrue(viewModel.isBan());

        AtomicReference<Object> changed = new AtomicReference<>();
        // observeForever needs no lifecycle owner; any value posted means the screen reacted to
        // the refused send.
        viewModel.getMessageChangeReceive().observeForever(changed::set);
        EditText input = room.findViewById(R.id.etRoomInput);
        input.setText("hello");
        room.findViewById(R.id.tvRoomSend).performClick();
        waitUntil(() -> changed.get() != null);
        assertNotNull(changed.get());
        // Nothing reached the server's message list.
        assertTrue(RoomArea.messages(server.store()).isEmpty());
        controller.pause().stop().destroy();
    }

    /** A tap is dropped as a double click when an earlier test tapped just before on the fake clock. */
    private static void forgetLastTap() throws ReflectiveOperationException {
        // mLastCallTime is a static field of UiUtils, so it is set to 0 by reflection with a null
        // target.
        java.lang.reflect.Field lastCall = UiUtils.class.getDeclaredField("mLastCallTime");
        lastCall.setAccessible(true);
        lastCall.setLong(null, 0L);
    }

    /** Runs the main looper a while on, past the app's guard against rapid taps and the sheet's slide. */
    private static void later() {
        // idleFor moves the main looper's clock 2 s forward and runs everything due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static RecyclerView firstList(View view) {
        // Searches depth-first in child order and returns the first RecyclerView found, or null if
        // there is none.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = firstList(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    private static void tapRow(RecyclerView list, int position) {
        // Exact 600x2000 specs give the rows a real size, so the holder for the position exists. A
        // position outside the laid-out rows gives a null holder and a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    @Config(qualifiers = StartProgram.PHONE)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void giftGoesToTheChosenMemberAndAShortBalanceClosesTheSheet() throws Exception {
        Store.Account bob = server.store().createAccount();
        bob.profile.put("nickname", "Bob");
        // Bob is put into the room's online set on the server directly, so he can be chosen as the
        // receiver.
        RoomArea.online(server.store(), roomId).add(bob.uid);
        // 15 coins pay for one 10-coin gift and leave 5, which is too little for a second.
        me.profile.put("coin", 15L);
        requestAs(me, "/mf/chat/roomStartVoiceRoom", "roomId=" + roomId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        ActivityController<RoomChatActivity> controller = openRoom();
        RoomChatActivity room = controller.get();
        waitUntil(() -> room.findViewById(R.id.flRoomVoice).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, room.findViewById(R.id.flRoomVoice).getVisibility());
        forgetLastTap();
        // The tap opens the gift panel held in flRoomGiftPanel; later() lets its slide finish.
        room.findViewById(R.id.ivRoomGift).performClick();
        View panel = room.getSupportFragmentManager().findFragmentById(R.id.flRoomGiftPanel).requireView();
        later();

        // the receiver is chosen on the list that the receiver label, which asks for one, opens as a person taps it
        StartProgram.findTap(room, room.getString(R.string.gift_receiver_none)).run();
        RecyclerView receivers = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup list is expected to hold four rows. The loop below skips rows that are not
        // RoomMember and members other than Bob, and it would run past the end if Bob were
        // missing.
        waitUntil(() -> receivers.getAdapter().getItemCount() == 4);
        List<?> rows = ((MultiTypeAdapter) receivers.getAdapter()).getItems();
        int bobsRow = 0;
        while (!(rows.get(bobsRow) instanceof RoomMember) || !"Bob".equals(((RoomMember) rows.get(bobsRow)).getNickname())) bobsRow++;
        tapRow(receivers, bobsRow);
        assertEquals("送给：Bob", ((TextView) panel.findViewById(R.id.tvReceiver)).getText().toString());

        // the first gift (10 coins) is picked on its grid and sent with 赠送, on screen above the input bar under the seats
        later();
        // firstList finds the gift grid inside the view pager, and row 0 is the first gift, which
        // costs 10 coins.
        tapRow(firstList(panel.findViewById(R.id.view_pager)), 0);
        Runnable send = StartProgram.findTap(room, room.getString(R.string.send_gift_button));
        assertNotNull(send);
        send.run();
        List<Map<String, Object>> gifts = RoomArea.gifts(server.store());
        waitUntil(() -> !gifts.isEmpty());
        assertEquals(String.valueOf(bob.uid), gifts.get(0).get("toUid"));
        // 15 - 10 = 5 coins are left on the server profile.
        assertEquals(5L, me.profile.get("coin"));
        TextView balance = panel.findViewById(R.id.tv_balance);
        // The panel's balance label updates asynchronously after the send.
        waitUntil(() -> balance.getText().toString().endsWith(" 5"));
        assertEquals("余额：5", balance.getText().toString());

        // a second one costs more than is left: refused, and the sheet slides away for the recharge prompt
        later();
        // tv_send sends the selected gift again, costing 10 against the 5 left, and the gift count
        // below stays at 1.
        panel.findViewById(R.id.tv_send).performClick();
        RoomViewModel viewModel = new ViewModelProvider(room).get(RoomViewModel.class);
        // showRecharge receiving a value marks the refusal.
        waitUntil(() -> viewModel.getShowRecharge().getValue() != null);
        later();
        assertEquals(1, gifts.size());
        // After the slide, the sheet's root is hidden.
        assertEquals(View.GONE, panel.findViewById(R.id.rootGift).getVisibility());
        controller.pause().stop().destroy();
    }

    /** The chat square, which has no further pages, loads again on a pull down: a renamed room shows its new name. */
    @Test
    public void chatSquareReloadsOnAPullDown() throws Exception {
        // The square lists setUp's room first. Renaming the room through FamilyRepository and
        // pulling down must bring the new title into the first row.
        ChatSquareActivity square = Robolectric.buildActivity(ChatSquareActivity.class).setup().get();
        RecyclerView list = square.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        await(FamilyRepository.getInstance().updateFamilyName(roomId, "Daisy"));
        ((SmartRefreshLayout) square.findViewById(R.id.refresh_layout)).autoRefresh();
        // The first item is cast to ChatSquareModel, so the renamed room is expected at position
        // 0.
        BooleanSupplier renamed = () -> "Daisy".equals(((ChatSquareModel) ((MultiTypeAdapter) list.getAdapter()).getItems().get(0)).getTitle());
        waitUntil(renamed);
        assertTrue(renamed.getAsBoolean());
    }

    @Test
    public void chatSquareListsTheRoomAndOpensIt() throws Exception {
        ChatSquareActivity square = Robolectric.buildActivity(ChatSquareActivity.class).setup().get();
        RecyclerView list = square.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Only setUp's room exists, so the square shows one row.
        assertEquals(1, list.getAdapter().getItemCount());
        tapRow(list, 0);
        AtomicReference<Intent> opened = new AtomicReference<>();
        waitUntil(() -> {
            if (opened.get() == null) opened.set(shadowOf(square).getNextStartedActivity());
            return opened.get() != null;
        });
        assertEquals(roomId, opened.get().getStringExtra(RoomChatActivity.EXTRA_ROOM_ID));
        // A room opened from the square carries EXTRA_IS_SQUARE as true.
        assertTrue(opened.get().getBooleanExtra(RoomChatActivity.EXTRA_IS_SQUARE, false));
    }
}
