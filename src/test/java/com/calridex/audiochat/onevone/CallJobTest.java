package com.calridex.audiochat.onevone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.CallExtras;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.common.CallManager;
import com.calridex.audiochat.onevone.fragment.CallUpFragment;
import com.calridex.audiochat.onevone.fragment.CallingFragment;
import com.calridex.audiochat.onevone.fragment.IncomingFragment;
import com.calridex.audiochat.onevone.fragment.VideoCallIncomingFragment;
import com.calridex.audiochat.onevone.fragment.VideoCallRunningFragment;
import com.calridex.audiochat.onevone.models.AcceptCallResult;
import com.calridex.audiochat.onevone.models.OVOOnCallResumeModel;
import com.calridex.audiochat.onevone.models.OVORequestCallModel;
import com.calridex.audiochat.onevone.service.CallService;
import com.calridex.audiochat.onevone.signal.CallSignaling;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.HttpManager;
import com.gj.basemodule.websocket.service.GPushManager;
import com.gj.rong.dialog.CallDialog;
import com.gj.rong.gift.CallGiftBottomSheetFragment;
import com.gj.rong.gift.CallGiftPlayFragment;
import com.gj.rong.model.CallLogBean;
import com.gj.rong.repository.IMRepository;
import com.google.gson.Gson;
import com.zenlemex.chatapp.mine.setting.ReportActivity;
import com.zenlemex.login.model.MFConfig;
import com.llanyu.server.CallBook;
import com.llanyu.server.LoginArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * Job: a voice call. The signed-in user dials another user over the push socket, the call page
 * rings (cancelling it ends the call; the callee refusing it closes it), the callee (on the stand-in server) accepts, the call runs
 * in its room with its timer, and hanging up
 * ends it on both the server and the phone; leaving the running call page keeps the call in the
 * floating window. A call costs the price the callee set in her charge settings: a voice call at her
 * voice price asks for a recharge when the coins can't pay the next minute and ends when a due minute
 * can't be paid, and a caller who can't pay the first minute of a video call at her video price is
 * offered a recharge instead of a call; a callee who switched voice calls off is not called; the
 * mic and the speaker switch during a call. A video call shows
 * the gift panels of the chat service, switches the camera and opens the report screen. A call that
 * comes while the app is in the background is shown as the call notification, and refusing it on
 * the incoming screen ends it; one that another account places through the stand-in's request while
 * the app is in front opens the incoming screen, accepting it there runs the call, and once hung up
 * the call log lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobTest {

    public static class HostActivity extends BaseMFragmentActivity {
        @Override
        protected void initData(Bundle savedInstanceState) {
        }
    }

    private StandInServer server;

    private static Cookie cookie(String name, String value) {
        return new Cookie.Builder().name(name).value(value).domain(Consts.getCookieDomain()).build();
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0).useAsAppDomain();
        Application app = RuntimeEnvironment.getApplication();
        UiUtils.setContext(app);
        BaseApp.appContext = app;
        // an earlier test in this JVM may have left its server's domain
        AppLocalConfig.getInstance().setDomain(server.domain());
        Consts.resetDomain();
        Logger.initIfNeeded("CallJobTest");
        // The tap guard (UiUtils.isRapidCall) keeps the last tap time of an earlier test
        java.lang.reflect.Field lastTap = UiUtils.class.getDeclaredField("mLastCallTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        HttpManager.getInstance().init(app, "http://" + server.domain(), true);
        // What ChatApp sets up at start for the push socket and the call pages.
        AppConfig.getInstance().init(app);
        // The base info that the app downloads at start: the call page reads its waiting tips.
        MFConfig.getInstance().baseInfo = "http://" + server.domain() + "/base-info.json";
        Files.write(MFConfig.getInstance().getLocalBaseInfoFile().toPath(),
                "{\"videoTips\":[\"Say hello\"]}".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() throws InterruptedException {
        GPushManager.getInstance().disconnect();
        // The socket counts as open until the server has answered its close: wait before stopping it.
        StandInApp.runUntil(() -> !GPushManager.getInstance().isRunning());
        server.stop();
        CallManager.getInstance().resetFlags(); // the mic and speaker flags a test switched
    }

    /** Signed in as the user, with the push socket connected to the stand-in (as the app does at start). */
    private void signInWithPushSocket(Store.Account me) throws Exception {
        String session = HttpManager.getInstance().getCookie("PHPSESSID"); // of a test that signed in on the server
        HttpManager.getInstance().saveCookies(Arrays.asList(cookie("uid", String.valueOf(me.uid)),
                cookie("PHPSESSID", session == null ? "call-job" : session)), Consts.getCookieDomain());
        AppLocalConfig.getInstance().setLogin(true);
        UserInfoConfig.getInstance().id = String.valueOf(me.uid);
        UserInfoConfig.getInstance().isLogin = true;
        StandInApp.connectPush(server, me.uid);
        assertTrue(server.hub().isConnected(me.uid));
    }

    /** The callee sets a call price on her phone, as her charge settings send it (ChargeSetRequest: voice_fee, video_fee). */
    private void setPrice(Store.Account callee, String key, int price) throws Exception {
        HttpURLConnection edit = (HttpURLConnection) new URL("http://" + server.domain() + "/mf/edit/info?key=" + key + "&value=" + price).openConnection();
        edit.setRequestProperty("Cookie", "PHPSESSID=" + server.store().sessionFor(callee));
        assertEquals(200, edit.getResponseCode());
    }

    /** The caller dials the callee, who accepts on the stand-in server: the call runs on the call page. */
    private ActivityController<ChatCallActivity> runningCall(Store.Account caller, Store.Account callee, int rtcType) throws Exception {
        ActivityController<ChatCallActivity> call = ringingCall(caller, callee, rtcType);

        // The callee accepts: the page turns into the running call, which enters its room.
        server.hub().receive(callee.uid, "{\"cmd\":\"acceptCall\",\"data\":{\"uid\":\"" + caller.uid + "\"}}");
        StandInApp.runUntil(() -> current(call) instanceof CallingFragment && CallManager.getInstance().isInRoom());
        assertTrue(current(call) instanceof CallingFragment);
        assertTrue(CallManager.getInstance().isInRoom());
        return call;
    }

    /** The caller dials the callee: the call page rings. */
    private ActivityController<ChatCallActivity> ringingCall(Store.Account caller, Store.Account callee, int rtcType) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signInWithPushSocket(caller);

        // Dial: the server answers, and the caller's call page opens ringing.
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        CallManager.getInstance().registerCallRequestListener();
        CallManager.getInstance().startDial(host, String.valueOf(callee.uid), rtcType);
        Intent[] started = new Intent[1];
        StandInApp.runUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(started[0]);
        assertEquals(ChatCallActivity.class.getName(), started[0].getComponent().getClassName());
        ActivityController<ChatCallActivity> call = Robolectric.buildActivity(ChatCallActivity.class, started[0]).setup();
        StandInApp.runUntil(() -> current(call) instanceof CallUpFragment);
        assertTrue(current(call) instanceof CallUpFragment);
        return call;
    }

    @Test
    public void dialAcceptAndHangUp() throws Exception {
        Store.Account caller = server.store().createAccount();
        Store.Account callee = server.store().createAccount();
        ActivityController<ChatCallActivity> call = runningCall(caller, callee, OVORequestCallModel.AUDIO_CALL);
        // The timer shows the time the call has run.
        TextView time = call.get().findViewById(R.id.tvTime);
        StandInApp.runUntil(() -> time.getText().toString().matches("\\d+:\\d\\d"));
        assertTrue(time.getText().toString(), time.getText().toString().matches("\\d+:\\d\\d"));

        // Leaving the running call page: the call goes on in the floating window.
        Robolectric.setupService(CallService.class);
        call.get().onBackPressed();
        StandInApp.runUntil(() -> CallManager.getInstance().isKeepAlive());
        assertTrue(CallManager.getInstance().isKeepAlive());
        assertTrue(call.get().isFinishing());

        // Hang up: the server ends the call, and the phone leaves the room.
        call.get().findViewById(R.id.btnHangup).performClick();
        StandInApp.runUntil(() -> !CallManager.getInstance().isInRoom());
        assertFalse(CallManager.getInstance().isInRoom());
    }

    @Test
    public void aRunningCallPageRecreatedStillGoesToTheFloatingWindow() throws Exception {
        ActivityController<ChatCallActivity> call = runningCall(server.store().createAccount(), server.store().createAccount(), OVORequestCallModel.AUDIO_CALL);

        // A configuration change (the night mode, the font size) recreates the page on the running call.
        call.recreate();
        StandInApp.runUntil(() -> current(call) instanceof CallingFragment && CallManager.getInstance().isInRoom());
        Robolectric.setupService(CallService.class);
        call.get().onBackPressed();
        StandInApp.runUntil(() -> CallManager.getInstance().isKeepAlive());
        assertTrue(CallManager.getInstance().isKeepAlive());
        assertTrue(call.get().isFinishing());
        call.get().findViewById(R.id.btnHangup).performClick();
        StandInApp.runUntil(() -> !CallManager.getInstance().isInRoom());
    }

    @Test
    public void theCallerCancelsWhileItRings() throws Exception {
        Store.Account caller = server.store().createAccount();
        ActivityController<ChatCallActivity> call = ringingCall(caller, server.store().createAccount(), OVORequestCallModel.AUDIO_CALL);
        CallBook.Record record = CallBook.of(server.store()).activeOf(caller.uid);

        call.get().findViewById(R.id.btnCallHangup).performClick();
        StandInApp.runUntil(() -> record.status == CallBook.ENDED && call.get().isFinishing());
        assertEquals(CallBook.ENDED, record.status);
        assertTrue(call.get().isFinishing());
    }

    @Test
    public void theCalleeRefusesWhileItRings() throws Exception {
        Store.Account callee = server.store().createAccount();
        ActivityController<ChatCallActivity> call = ringingCall(server.store().createAccount(), callee, OVORequestCallModel.AUDIO_CALL);
        CallBook.Record record = CallBook.of(server.store()).ringingFor(callee.uid);

        // The callee refuses on the server: the caller is told so and the call page closes.
        server.hub().receive(callee.uid, "{\"cmd\":\"refuseCall\",\"data\":{}}");
        StandInApp.runUntil(() -> call.get().isFinishing());
        assertEquals(CallBook.ENDED, record.status);
        assertTrue(call.get().isFinishing());
        assertEquals(call.get().getString(R.string.call_msg_cancle_by_other), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPartnerCalledEarlierCanBeCalledAgain() throws Exception {
        Store.Account caller = server.store().createAccount();
        Store.Account callee = server.store().createAccount();
        signInWithPushSocket(caller);
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        CallManager.getInstance().registerCallRequestListener();

        // The user calls her through the call dialog, the call page rings and she refuses it.
        CallDialog.show(host, String.valueOf(callee.uid), CallDialog.TYPE_VOICE);
        StandInApp.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        CallBook.Record record = CallBook.of(server.store()).ringingFor(callee.uid);
        server.hub().receive(callee.uid, "{\"cmd\":\"refuseCall\",\"data\":{}}");
        StandInApp.runUntil(() -> record.status == CallBook.ENDED);

        // Calling her again is not taken for that call still being set up.
        assertFalse(CallDialog.CallChecker.check(String.valueOf(caller.uid), String.valueOf(callee.uid)));
    }

    @Test
    public void aPricedCallAsksForARechargeAndEndsWhenTheCoinsRunOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Store.Account caller = server.store().createAccount();
        Store.Account callee = server.store().createAccount();
        setPrice(callee, "voice_fee", 10);
        setPrice(callee, "video_fee", 100);
        caller.profile.put("coin", 15L);
        ActivityController<ChatCallActivity> call = runningCall(caller, callee, OVORequestCallModel.AUDIO_CALL);

        // The first minute is paid when the call starts; the rest can't pay the next one: the
        // running call asks for a recharge.
        StandInApp.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.core_dialog_message);
        assertEquals(app.getString(R.string.call_no_balance_msg), message.getText().toString());
        assertEquals(5L, caller.profile.get("coin"));

        // A minute on, the call's heartbeat finds the next minute unpaid: the server ends the call.
        CallBook.Record record = CallBook.of(server.store()).activeOf(caller.uid);
        record.startedAt -= 60_000;
        CallSignaling.sendCallHeartbeat();
        StandInApp.runUntil(() -> !CallManager.getInstance().isInRoom());
        assertFalse(CallManager.getInstance().isInRoom());
        assertEquals(CallBook.ENDED, record.status);
        assertEquals(app.getString(R.string.call_no_balance), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMicAndTheSpeakerSwitchDuringACall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ChatCallActivity> call = runningCall(server.store().createAccount(), server.store().createAccount(), OVORequestCallModel.AUDIO_CALL);
        boolean micOn = CallManager.getInstance().isMicOn();
        boolean speakerOn = CallManager.getInstance().isSpeakerOn();

        call.get().findViewById(R.id.btnMic).performClick();
        assertEquals(!micOn, CallManager.getInstance().isMicOn());
        assertEquals(app.getString(micOn ? R.string.call_mic_close : R.string.call_mic_open), ShadowToast.getTextOfLatestToast());

        call.get().findViewById(R.id.btnSpeaker).performClick();
        assertEquals(!speakerOn, CallManager.getInstance().isSpeakerOn());
        assertEquals(app.getString(speakerOn ? R.string.call_speaker_close : R.string.call_speaker_open), ShadowToast.getTextOfLatestToast());
        call.get().findViewById(R.id.btnHangup).performClick();
        StandInApp.runUntil(() -> !CallManager.getInstance().isInRoom());
    }

    @Test
    public void aVideoCallShowsItsGiftsSwitchesTheCameraAndOpensTheReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.startRouter(); // the running video call gets its gift fragments from the routed chat service
        ActivityController<ChatCallActivity> call = runningCall(server.store().createAccount(), server.store().createAccount(), OVORequestCallModel.VIDEO_CALL);
        VideoCallRunningFragment running = (VideoCallRunningFragment) current(call);
        assertTrue(running.getChildFragmentManager().findFragmentById(R.id.containerGiftPlay) instanceof CallGiftPlayFragment);
        assertTrue(running.getChildFragmentManager().findFragmentById(R.id.containerGiftPanel) instanceof CallGiftBottomSheetFragment);
        // the gift sheet waits, hidden, for the gift button
        View sheet = running.getChildFragmentManager().findFragmentById(R.id.containerGiftPanel).requireView();
        assertFalse(sheet.isShown());
        AppConfig.getInstance()._treatWarnning = null; // as after the configuration sync, which carries no warning text
        call.get().findViewById(R.id.ivGift).performClick();
        assertTrue(sheet.isShown());

        boolean front = CallManager.getInstance().isFrontCamera();
        call.get().findViewById(R.id.ivCameraSwitch).performClick();
        assertEquals(!front, CallManager.getInstance().isFrontCamera());
        assertEquals(app.getString(front ? R.string.turn_to_back_camera : R.string.turn_to_front_camera), ShadowToast.getTextOfLatestToast());

        call.get().findViewById(R.id.tvReport).performClick();
        assertEquals(ReportActivity.class.getName(), shadowOf(call.get()).getNextStartedActivity().getComponent().getClassName());
        call.get().findViewById(R.id.ivHandUp).performClick();
        StandInApp.runUntil(() -> !CallManager.getInstance().isInRoom());
    }

    @Test
    public void anIncomingVideoCallSwitchesTheCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Store.Account me = server.store().createAccount();
        Store.Account caller = server.store().createAccount();
        signInWithPushSocket(me);
        server.hub().receive(caller.uid, "{\"cmd\":\"requestCall\",\"data\":{\"uid\":\"" + me.uid + "\",\"type\":0}}");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ChatCallActivity.startIncomingCall(app, String.valueOf(caller.uid), 3, true, 0, 0, 0, 0);
        ActivityController<ChatCallActivity> call = Robolectric.buildActivity(ChatCallActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        StandInApp.runUntil(() -> current(call) instanceof VideoCallIncomingFragment);

        // The front camera shows first: the switch turns to the back one, and again to the front.
        call.get().findViewById(R.id.ivCameraSwitch).performClick();
        assertEquals(app.getString(R.string.turn_to_back_camera), ShadowToast.getTextOfLatestToast());
        call.get().findViewById(R.id.ivCameraSwitch).performClick();
        assertEquals(app.getString(R.string.turn_to_front_camera), ShadowToast.getTextOfLatestToast());
        call.get().findViewById(R.id.ivHandUp).performClick();
    }

    @Test
    public void aCallerWhoCannotPayTheFirstMinuteIsOfferedARecharge() throws Exception {
        Store.Account caller = server.store().createAccount();
        Store.Account callee = server.store().createAccount();
        setPrice(callee, "voice_fee", 10);
        setPrice(callee, "video_fee", 100);
        caller.profile.put("coin", 50L);
        signInWithPushSocket(caller);

        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        CallManager.getInstance().registerCallRequestListener();
        CallManager.getInstance().startDial(host, String.valueOf(callee.uid), OVORequestCallModel.VIDEO_CALL);
        StandInApp.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(host.getString(com.zenlemex.chatpay.R.string.recharge_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(null, CallBook.of(server.store()).activeOf(caller.uid));
    }

    @Test
    public void aCalleeWhoSwitchedVoiceCallsOffIsNotCalled() throws Exception {
        Store.Account caller = server.store().createAccount();
        Store.Account callee = server.store().createAccount();
        callee.profile.put("voiceAuth", -1); // 接听语音通话 off (ChargeSetRequest)
        signInWithPushSocket(caller);

        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        CallManager.getInstance().registerCallRequestListener();
        CallManager.getInstance().startDial(host, String.valueOf(callee.uid), 1);
        StandInApp.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("对方已关闭语音通话", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(null, CallBook.of(server.store()).activeOf(caller.uid));
    }

    @Test
    @Config(application = BaseApp.class) // the app's base Application: it tracks the screens in front
    public void anIncomingCallInTheBackgroundIsNotifiedAndRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Store.Account me = server.store().createAccount();
        Store.Account caller = server.store().createAccount();
        caller.profile.put("nickname", "Caller");
        signInWithPushSocket(me);
        Robolectric.setupService(CallService.class);

        // The user opened the app and left it: the call comes as the call notification.
        Robolectric.buildActivity(HostActivity.class).setup().pause().stop();
        server.hub().receive(caller.uid, "{\"cmd\":\"requestCall\",\"data\":{\"uid\":\"" + me.uid + "\",\"type\":1}}");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StandInApp.runUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Caller", shadowOf(shown).getContentTitle().toString());
        assertEquals(app.getString(R.string.invite_voice_call), shadowOf(shown).getContentText().toString());

        // The incoming call screen, as the service opens it in front: refusing ends the call.
        CallBook.Record record = CallBook.of(server.store()).ringingFor(me.uid);
        ChatCallActivity.startIncomingCall(app, String.valueOf(caller.uid), 3, false, 0, 0, 0, 0);
        ActivityController<ChatCallActivity> call = Robolectric.buildActivity(ChatCallActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        StandInApp.runUntil(() -> current(call) instanceof IncomingFragment);
        call.get().findViewById(R.id.ivHandUp).performClick();
        StandInApp.runUntil(() -> record.status == CallBook.ENDED);
        assertEquals(CallBook.ENDED, record.status);
    }

    @Test
    @Config(application = BaseApp.class) // the app's base Application: it tracks the screens in front
    public void anIncomingCallIsShownAndAccepted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Store.Account me = LoginArea.createAccount(server.store(), "13800138031", null);
        Store.Account caller = server.store().createAccount();
        // A session the server knows: the call service asks it for the waiting call when the app comes to the front.
        StandInSignIn.signIn(server, "13800138031");
        signInWithPushSocket(me);
        Robolectric.setupService(CallService.class);

        // The app is in front: the other account calls through the stand-in's request, and the call
        // service opens the incoming call screen.
        Robolectric.buildActivity(HostActivity.class).setup();
        HttpURLConnection place = (HttpURLConnection) new URL("http://" + server.domain() + "/mf/call/place?type=1&uid=" + me.uid).openConnection();
        place.setRequestProperty("Cookie", "PHPSESSID=" + server.store().sessionFor(caller));
        assertEquals(200, place.getResponseCode());
        Intent[] started = new Intent[1];
        StandInApp.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the service opens it a second later
            return (started[0] = shadowOf(app).getNextStartedActivity()) != null;
        });
        ActivityController<ChatCallActivity> call = Robolectric.buildActivity(ChatCallActivity.class, started[0]).setup();
        StandInApp.runUntil(() -> current(call) instanceof IncomingFragment);
        assertTrue(current(call) instanceof IncomingFragment);

        // The user accepts, with the mic allowed: the server runs the call and the page turns into it.
        CallBook.Record record = CallBook.of(server.store()).ringingFor(me.uid);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        call.get().findViewById(R.id.ivPickup).performClick();
        StandInApp.runUntil(() -> record.status == CallBook.RUNNING && current(call) instanceof CallingFragment);
        assertEquals(CallBook.RUNNING, record.status);
        assertTrue(current(call) instanceof CallingFragment);

        // Hanging up ends the call, which the call log lists as an incoming voice call.
        call.get().findViewById(R.id.btnHangup).performClick();
        StandInApp.runUntil(() -> record.status == CallBook.ENDED && !CallManager.getInstance().isInRoom());
        assertFalse(CallManager.getInstance().isInRoom());
        List<CallLogBean> log = new ArrayList<>();
        IMRepository.getInstance().fetchCallLogs(0).subscribe(log::addAll);
        StandInApp.runUntil(() -> !log.isEmpty());
        assertEquals(String.valueOf(caller.uid), log.get(0).remoteUserId);
        assertEquals(2, log.get(0).callType);
    }

    @Test
    public void theCallModelsKeepTheirFields() {
        // A call-resume payload parses.
        OVOOnCallResumeModel resume = new Gson().fromJson("{\"logId\":7,\"mid\":\"m1\",\"vipLevel\":2}", OVOOnCallResumeModel.class);
        assertEquals(7, resume.logId);
        assertEquals("m1", resume.mid);

        // An accepted call handed to the call page in an Intent keeps its peer.
        AcceptCallResult accepted = new Gson().fromJson("{\"errno\":\"0\",\"data\":{\"logId\":7,\"uid\":10002}}", AcceptCallResult.class);
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra(CallExtras.EXTRA_ACCEPT_CALL_RESULT, accepted).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AcceptCallResult read = Intent.CREATOR.createFromParcel(parcel).getParcelableExtra(CallExtras.EXTRA_ACCEPT_CALL_RESULT);
        parcel.recycle();
        assertEquals(7, read.data.logId);
        assertEquals(10002, read.data.uid);
    }

    private static Fragment current(ActivityController<ChatCallActivity> call) {
        return call.get().getSupportFragmentManager().findFragmentById(R.id.fyCall);
    }
}
