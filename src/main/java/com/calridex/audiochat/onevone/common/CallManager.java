/*
 * Coordinates one-to-one audio and video calls as a process-wide singleton. It sends call requests
 * through CallSignaling and handles the server replies and stop or miss-coin messages registered
 * with MessageCenter. It enters and tracks the TRTC room through TRTCCallingImpl. While a call
 * runs it keeps a 20-second heartbeat and a one-second duration timer. Registered CallListener
 * objects get duration ticks, resets, remote-video and stop-tip notifications. The state in
 * inRoom, keepAlive, dialedUserId, callDuration and roomId is shared between signaling handlers,
 * TRTC callbacks, timer threads and UI calls.
 */
package com.calridex.audiochat.onevone.common;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lormedex.calridex.event.ChatMessageEvent;
import com.lormedex.calridex.event.MainEvent;
import com.zenlemex.chatapp.live.event.OneMinuteRewardChangedEvent;
import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.preview.CameraPreview;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.fragment.VideoCallRunningFragment;
import com.calridex.audiochat.onevone.models.AcceptCallResult;
import com.calridex.audiochat.onevone.models.OVOStopCallModel;
import com.calridex.audiochat.onevone.models.OnMissCoinResult;
import com.calridex.audiochat.onevone.models.OnRequestCall;
import com.calridex.audiochat.onevone.models.OnStopCallResult;
import com.calridex.audiochat.onevone.service.CallService;
import com.calridex.audiochat.onevone.signal.CallSignaling;
import com.calridex.audiochat.onevone.viewmodel.TRTCCallingImpl;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.AppVersionUtils;
import com.gj.basemodule.utils.DurationUtils;
import com.gj.basemodule.utils.FragmentUtils;
import com.gj.basemodule.utils.TimerCallbacks;
import com.gj.basemodule.utils.TimerManager;
import com.gj.basemodule.websocket.service.GPushManager;
import com.zenlemex.chatpay.common.ui.RechargeHelper;
import com.zenlemex.login.model.MFConfig;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import cn.lormedex.calridex.ui.dialog.CommonDialogs;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.message.Message;
import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageHandler;
import tv.zenlemex.core.util.UiUtils;

public class CallManager {
    /**
     * Created lazily by getInstance and never cleared in this class.
     */
    private static CallManager instance;

    /**
     * Message handlers are registered here, which sets initialized so later
     * registerMessageListeners calls do nothing. EventBus registration lets onMainEvent receive
     * MainEvent. One RechargeHelper is reused for every low-balance reply.
     */
    private CallManager() {
        registerMessageListeners();
        EventBus.getDefault().register(this);
        payDialog = new RechargeHelper();
    }
    /**
     * Non-null exactly while a heartbeat is scheduled; startHeartbeat checks it so a second timer
     * is never created.
     */
    private Timer heartbeatTimer;
    public TXCloudVideoView playView;
    public CameraPreview previewView;
    /**
     * Last remote user seen by the TRTC callbacks, either on room entry or when their video
     * becomes available; updatePlayView and the same-room path of startCall read it.
     */
    private String remoteUserId;
    private static final String TAG = "b";
    /**
     * Elapsed call seconds. It starts at 1 and is reset to 1 by endCall and release.
     * startCallTimer derives statTime from it, so a value given through setCallDuration keeps
     * counting from there.
     */
    private long callDuration = 1;
    private Timer callTimer;
    /**
     * Epoch milliseconds at which the call duration would be zero; the timer subtracts it from the
     * current time.
     */
    private long statTime;
    private String peerId;
    /**
     * Null while no listener is registered. It is created as a CopyOnWriteArrayList on the first
     * add, so the timer thread can iterate while the UI adds or removes listeners.
     */
    private List<CallListener> listeners;
    /**
     * True only after onEnterRoom reports a non-negative result; endCall and release (without
     * keepAlive) set it back to false.
     */
    private boolean inRoom;
    private int roomId;
    private boolean videoCall = false;
    /**
     * When true, release leaves the room, timers and heartbeat running; the value is also
     * forwarded to GPushManager.setCalling.
     */
    private boolean keepAlive;
    private boolean isCaller = false;
    /**
     * Guards registerMessageListeners so each handler is registered once.
     */
    private boolean initialized = false;

    public boolean enabled = false;
    public int vipLevel = 0;
    public int mbId = 0;
    public int callLevel = 0;

    public int logId = 0;//通话logId
    /**
     * Target of the pending outgoing request. It is non-null from startDial until the reply
     * handler has run, and replies arriving while it is null are ignored.
     */
    private String dialedUserId;


    /**
     * Held weakly so the singleton does not keep a finished page alive; it is used to show dialogs
     * and to switch to the running-call fragment.
     */
    private WeakReference<BaseMFragmentActivity> activityRef;
    private boolean hasMissCoin;
    private RechargeHelper payDialog;

    public int autoId = 0;


    /**
     * Double-checked creation: the unsynchronized first check skips locking once the instance
     * exists, and the second check inside the lock stops two threads from both constructing it.
     */
    public static CallManager getInstance() {
        if (instance == null) {
            synchronized (CallManager.class) {
                if (instance == null) {
                    instance = new CallManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing for a signed-out user; otherwise it binds the push message service first and
     * then makes sure the call service runs.
     */
    public void connectService() {
        if(!AppLocalConfig.getInstance().loggedIn){
            return;
        }
        GPushManager.getInstance().bindMessageService(UiUtils.getContext());
        startCallService();
    }

    /**
     * Skips the start when the service is already running. From Android 8 on, a service started
     * from the background must go through startForegroundService, and that service then has to
     * call startForeground.
     */
    public void startCallService() {
        if (!AppVersionUtils.isServiceRunning(UiUtils.getContext(), CallService.class)) {
            Intent intent = new Intent(UiUtils.getContext(), CallService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                UiUtils.getContext().startForegroundService(intent);
            } else {
                UiUtils.getContext().startService(intent);
            }
        }
    }

    /**
     * The first beat is sent at once (delay 0), then every 20000 ms on the Timer's own thread,
     * until stopHeartbeat cancels it.
     */
    public void startHeartbeat() {
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CallSignaling.sendCallHeartbeat();
                }
            }, 0L, 20L * 1000L);
        }
    }

    public synchronized void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * Stops the heartbeat and the duration timer, resets the duration to 1 and tells every
     * listener onCallReset. The TRTC room itself is not exited here; release does that.
     */
    public synchronized void endCall() {
        inRoom = false;
        stopHeartbeat();
        stopCallTimer();
        callDuration = 1L;
        if (listeners != null && listeners.size() > 0) {
            for (CallListener listener : listeners) {
                listener.onCallReset();
            }
        }
    }

    /**
     * An empty caller id returns without opening anything. Otherwise the handlers are registered,
     * the page is remembered for later dialogs, and ChatCallActivity opens in accepted mode with
     * the call id and accept data.
     */
    public void acceptCall(BaseMFragmentActivity activity, String fromUserId, AcceptCallResult data, int callId) {
        if (TextUtils.isEmpty(fromUserId)) {
            return;
        }

        // 确保消息监听已注册
        if (!initialized) {
            registerMessageListeners();
        }
        // 保存当前Activity引用
        activityRef = new WeakReference<>(activity);
        ChatCallActivity.start(UiUtils.getContext(), fromUserId, ChatCallActivity.TYPE_ACCEPTED, callId, true, true, data);
    }

    /**
     * Only sends the request; the reply arrives later through the onRequestCall handler, which
     * reads dialedUserId and activityRef set here.
     */
    public void startDial(BaseMFragmentActivity activity, String userId, int rtcType) {
        // 确保消息监听已注册
        if (!initialized) {
            registerMessageListeners();
        }
        CallSignaling.sendRequestCall(userId, rtcType, null,false);
        this.dialedUserId=userId;
        activityRef = new WeakReference<>(activity);
    }
    /**
     * 开始拨号
     * @param activity 当前页面
     * @param userId 目标用户ID
     * @param rtcType RTC类型
     */
    public void startDialWithMode(BaseMFragmentActivity activity, String userId, int rtcType,boolean callTypeSP) {
        // 确保消息监听已注册
        if (!initialized) {
            registerMessageListeners();
        }
        // Same flow as startDial, but callTypeSP is forwarded with the request.
        CallSignaling.sendRequestCall(userId, rtcType, null,callTypeSP);
        this.dialedUserId=userId;
        activityRef = new WeakReference<>(activity);
   }

    /**
     * Registers the handler for "onRequestCall" replies. It is called from
     * registerMessageListeners, whose initialized guard keeps it from being registered twice.
     */
    public void registerCallRequestListener() {
        //拨打方拨打
        MessageCenter.getInstance().register(new MessageHandler<OnRequestCall>(OnRequestCall.class) {
            @Override
            public void onMessage(Message message, OnRequestCall cmd) {
                Logger.info(TAG, "OnRequestCall ---拨打方正在拨出电话---- ", true);
                // A reply with no pending dial is dropped, so isDialing and the page logic are
                // untouched.
                if (dialedUserId == null) return;
                // The start time is stored before errno is checked, so it is also written for
                // failed requests.
                AppLocalConfig.getInstance().setCallStartTime(String.valueOf(System.currentTimeMillis()));
                if (cmd.data != null) {
                    // logId is taken from any reply carrying data, error replies included.
                    CallManager.getInstance().logId = cmd.data.getLogId();
                }
                // On success, an "auto" source switches the current call page in place; any other
                // source opens ChatCallActivity in call-out mode with the type, rtc type, vip
                // level, mbId and fee from the reply.
                if ("0".equals(cmd.errno)) {  // 通话请求成功
                    if (cmd.data != null) {
                        if (TextUtils.equals(cmd.data.getSource(), "auto")) {
                            switchToVideoCallPage();
                        } else {
                            ChatCallActivity.start(UiUtils.getContext(), dialedUserId, ChatCallActivity.TYPE_CALL_OUT, cmd.data.getType() == 0, cmd.data.getRtcType(), cmd.data.getVipLevel(), cmd.data.getMbId(), cmd.data.getFee()); // 拨打方跳转到通话中界面
                        }
                    }
                } else if ("101".equals(cmd.errno)) {  // 余额不足
                    // 使用当前Activity弹出支付对话框，页面已不可用时直接返回
                    if (activityRef == null || activityRef.get() == null
                            || activityRef.get().isFinishing() || activityRef.get().isDestroyed()) {
                        // The shared clear at the end of the handler is skipped by this early
                        // return, so the pending dial is cleared here.
                        dialedUserId = null;
                        return;
                    }
                    payDialog.show(activityRef.get(), 2);
                } else if (String.valueOf(60003).equals(cmd.errno)) {
                    if (activityRef == null || activityRef.get() == null
                            || activityRef.get().isFinishing() || activityRef.get().isDestroyed()) {
                        // 页面已不可用时不弹窗
                    } else if (AppConfig.getInstance().isCheckMode()) {
                        CommonDialogs.showAuditRealPersonDialog(activityRef.get());
                    } else {
                        CommonDialogs.showRealPersonImageDialog(activityRef.get());
                    }
                } else {
                    // Any other errno just shows the server's message as a toast.
                    UiUtils.showToast(cmd.msg);
                }
                // Clearing here ends the dialing state that isDialing reports.
                dialedUserId = null;
            }
        }, "onRequestCall", this);
    }

    /**
     * 拨号来源为 auto 时直接切换到通话页面
     */
    private void switchToVideoCallPage() {
        // Does nothing unless the saved page is the call page itself. peerId and roomId come
        // from the current call state, and a null peer becomes an empty string.
        if (activityRef != null && activityRef.get() instanceof ChatCallActivity) {
            ChatCallActivity activity = (ChatCallActivity) activityRef.get();
            try {
                String peer = TextUtils.isEmpty(peerId) ? "" : peerId;
                int room = roomId;
                long startTs = System.currentTimeMillis();
                // The fragment gets empty strings for its two middle text arguments and the
                // current time as its start stamp.
                VideoCallRunningFragment fragment = VideoCallRunningFragment.Companion.newInstance(peer, "", "", room, startTs, true, "auto");
                // The fragment goes into the R.id.fyCall container. A failing transaction is
                // caught and logged so the reply handler still finishes and clears dialedUserId.
                FragmentUtils.addFragment(activity.getSupportFragmentManager(), fragment, R.id.fyCall);
                Logger.verbose("TimerSys", "直接切换到通话页面");
            } catch (Exception e) {
                Logger.warn("TimerSys", "切换页面失败: " + e.getMessage());
            }
        }
    }

    //事件bus

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MainEvent event) {
        connectService();
    }

    /**
     * Renders the remote stream of the last remote user recorded by the TRTC callbacks into the
     * given view.
     */
    public void updatePlayView(TXCloudVideoView playView) {
        this.playView = playView;
        Logger.debug(TAG, "updatePlayView() called with: remoteUserId = [" + remoteUserId + "], view = [" + playView + "]", true);
        TRTCCallingImpl.instance.getTrtcCloud().startRemoteView(remoteUserId, playView);
    }

    /**
     * The flag is stored even without a preview, so a later startPreview opens the chosen camera.
     */
    public void switchCamera(boolean frontCamera) {
        if (previewView != null) {
            previewView.switchCamera(frontCamera);
        }
        this.frontCamera = frontCamera;
    }

    /**
     * Removing the view and adding it back makes it the parent's last child, which Android draws
     * on top. The preview is paused during the move and resumed afterwards. Hiding pauses it and
     * stops the TRTC preview, and renderEnabled records the state.
     */
    public void setPreviewVisible(boolean visible) {
        if (visible) { // 设置本地视频预览可见
            if (previewView != null) { // 移除 previewView 后重新添加，移到最上层
                previewView.pause();
                ViewGroup parent = (ViewGroup) previewView.getView().getParent();
                parent.removeView(previewView.getView());
                parent.addView(previewView.getView());
                previewView.resume();
            }
        } else { // 设置本地视频预览不可见
            if (previewView != null) {
                previewView.pause();
            }
            TRTCCallingImpl.instance.stopPreview();
        }
        renderEnabled = visible;
    }

    /**
     * Like updatePlayView, but the remote user id is given by the caller instead of taken from
     * remoteUserId.
     */
    public void bindRemoteVideo(@NotNull String userId, @NotNull TXCloudVideoView playView) {
        this.playView = playView;
        TRTCCallingImpl.instance.getTrtcCloud().startRemoteView(userId, playView);
    }

    /**
     * Always returns true. muted decides whether local video is sent from the start.
     */
    public boolean startPreview(@NotNull CameraPreview previewView, boolean muted) {
        Logger.debug(TAG, "startPreview() called with: previewView = [" + previewView + "]", true);
        this.previewView = previewView;
        // The preview receives the current frontCamera flag at start, so that flag must be set
        // before this call.
        this.previewView.start(TRTCCallingImpl.instance.getTrtcCloud(), frontCamera);
        TRTCCallingImpl.instance.getTrtcCloud().muteLocalVideo(muted);
        return true;
    }

    public void muteLocalVideo(boolean mute) {
        TRTCCallingImpl.instance.getTrtcCloud().muteLocalVideo(mute);
    }

    /**
     * Requires startPreview to have set previewView first; it pauses the capture view and mutes
     * local video instead of stopping the camera.
     */
    public void stopPreview() {
        this.previewView.pause();
        TRTCCallingImpl.instance.getTrtcCloud().muteLocalVideo(true);
    }

    /**
     * Example: with callDuration 30, statTime is now minus 30000 ms, so the first tick (delay 0)
     * reports 30 seconds. Ticks run every second on the Timer thread, so listeners get
     * onDurationChanged off the main thread.
     */
    public void startCallTimer() {
        if (callTimer == null) {
            callTimer = new Timer();
            statTime = System.currentTimeMillis() - callDuration * 1000L;
            Logger.info(TAG, " startTime ---- mStatTime : " + statTime
                    + " mCallTime : " + callDuration, true);
            callTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Integer division floors to whole seconds, so 1999 ms counts as 1.
                    callDuration = (System.currentTimeMillis() - statTime) / 1000;
                    String time = DurationUtils.formatDuration(callDuration);
                    // Taken into a local first because removeCallListener may set listeners to
                    // null between the check and the loop.
                    List<CallListener> current = listeners;
                    if (current != null && current.size() > 0) {
                        for (CallListener listener : current) {
                            listener.onDurationChanged(time);
                        }
                    }
                }
            }, 0L, 1000L);
        }
    }

    private void stopCallTimer() {
        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }
    }

    /**
     * Ignored while in the room so a running timer's value is not overwritten; otherwise the next
     * startCallTimer counts on from this many seconds.
     */
    public void setCallDuration(long duration) {
        if (!inRoom) {
            callDuration = duration;
        }
    }

    /**
     * Turns a stop model into a ChatMessageEvent. For msgType 1, a non-empty text is posted only
     * when the local user sent it. For msgType 0, a call summary of the video or audio label plus
     * the formatted duration is posted, from the peer if the local user started the call and
     * otherwise from the local user. vipLevel and mbId take the local user's values only when the
     * local user is the sender; otherwise the last stored values are sent. Any other msgType posts
     * nothing.
     */
    public void handleCallMessage(OVOStopCallModel info) {
        if (info.msgType == 1) {
            if (info.msg != null && !info.msg.isEmpty()) {
                if (UserInfoConfig.getInstance().id.equals(info.fromUid)) {
                    String fromId = UserInfoConfig.getInstance().id.equals(info.fromUid) ? peerId : UserInfoConfig.getInstance().id;
                    String msg = info.msg;
                    if (UserInfoConfig.getInstance().id.equals(info.fromUid)) {
                        vipLevel = UserInfoConfig.getInstance().vipLevel;
                        mbId = UserInfoConfig.getInstance().mbId;
                    }
                    EventBus.getDefault().post(new ChatMessageEvent(info.fromUid, fromId, msg, videoCall, true,
                            vipLevel, mbId, "", info.intimacy, info.intimacyLevel, info.nextIntimacy));
                }
            }
        } else if (info.msgType == 0) {
            String fromId = UserInfoConfig.getInstance().id.equals(info.fromUid) ? peerId : UserInfoConfig.getInstance().id;
            String msg = UiUtils.getString(videoCall ? R.string.video_call : R.string.call_msg_audio) + DurationUtils.formatDuration(info.duration);
            if (UserInfoConfig.getInstance().id.equals(info.fromUid)) {
                vipLevel = UserInfoConfig.getInstance().vipLevel;
                mbId = UserInfoConfig.getInstance().mbId;
            }
            EventBus.getDefault().post(new ChatMessageEvent(info.fromUid, fromId, msg, videoCall, false,
                    vipLevel, mbId, "", info.intimacy, info.intimacyLevel, info.nextIntimacy));
        }
    }

    /**
     * The peer id is used as the sender in handleCallMessage and in switchToVideoCallPage.
     */
    public void setPeer(String peerId, boolean isCaller) {
        this.peerId = peerId;
        this.isCaller = isCaller;
    }

    /**
     * onDurationChanged may arrive on the timer thread. In the illegal-content case, a listener
     * returning true from onStopTip stops the tip from reaching later listeners.
     */
    public interface CallListener {
        void onCallReset();

        void onDurationChanged(String duration);

        void onRemoteVideoAvailable(String userId, boolean available);

        boolean onStopTip(int code, String tip);

        void onMissCoin(String msg);

        void onCallMessage(String msg);
    }

    /**
     * Duplicates are not filtered, so a listener added twice gets each callback twice.
     */
    public void addCallListener(CallListener listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * The list is set back to null when it empties, so the null checks elsewhere mean no listener
     * is registered.
     */
    public void removeCallListener(CallListener listener) {
        Logger.debug(TAG, "removeCallListener() called with: listener = [" + listener + "]", true);
        if (listeners != null && listeners.size() > 0) {
            listeners.remove(listener);
            if (listeners.size() == 0) {
                listeners = null;
            }
        }
    }

    /**
     * UI toggles for the local video, camera, microphone and speaker; resetFlags and release set
     * them back to true.
     */
    private boolean renderEnabled = true;
    private boolean frontCamera = true;
    private boolean micOn = true;
    private boolean speakerOn = true;

    public void resetFlags() {
        renderEnabled = true;
        frontCamera = true;
        micOn = true;
        speakerOn = true;
    }

    /**
     * The two blocks are independent. When not in a room, the TRTC room is left, the TRTC listener
     * dropped and the preview released. When keepAlive is off, the room flag, heartbeat, timer and
     * duration are reset too and the room is exited. With both inRoom and keepAlive true, nothing
     * happens and the call keeps running.
     */
    public void release() {
        if (!inRoom) {
            TRTCCallingImpl.instance.exitRoom();
            resetFlags();
            TRTCCallingImpl.instance.getTrtcCloud().setListener(null);
            playView = null;
            if (previewView != null) {
                previewView.stop();
                previewView.destroy();
                previewView = null;
            }
        }
        if (!keepAlive) {
            inRoom = false;
            stopHeartbeat();
            stopCallTimer();
            callDuration = 1L;
            resetFlags();
            TRTCCallingImpl.instance.exitRoom();
        }
    }


    public void startCall(int roomId) {
        Logger.warn(TAG, "startCall " + roomId + "    isPlaying:" + inRoom, true);
        // Same room while still in a room means the call is already running. Listeners are
        // only told to re-bind the remote view, and the heartbeat, timer and room entry are
        // skipped.
        if (inRoom && this.roomId == roomId) {
            if (listeners != null && listeners.size() > 0 && remoteUserId != null) {
                for (CallListener listener : listeners) {
                    listener.onRemoteVideoAvailable(remoteUserId, true);
                }
            }
            return;
        }
        // A new room clears the miss-coin flag from any earlier call.
        hasMissCoin = false;
        this.roomId = roomId;
        // The scene string ties the room to the local user, for example user 42 in room 1 gives
        // "s-42-1". The same scene is later used to publish the stream.
        enterRoom(roomId, "s-" + UserInfoConfig.getInstance().id + "-" + roomId);
        // Both timers start before onEnterRoom reports back; a failed entry later stops only the
        // heartbeat.
        getInstance().startHeartbeat();
        getInstance().startCallTimer();
    }

    /**
     * videoCall picks room type 2 for video or 1 for audio, so setVideoCall must come before
     * startCall. The user signature comes from MFConfig. Each call replaces the TRTC listener set
     * by the previous one.
     */
    private void enterRoom(int bizCode, String scene) {
        String userId = UserInfoConfig.getInstance().id;
        String userSign = MFConfig.getInstance().userSig;
        TRTCCallingImpl.instance.enterRoom(videoCall ? 2 : 1, userId, userSign, bizCode, scene);

        TRTCCallingImpl.instance.getTrtcCloud().setListener(new TRTCCloudListener() {
            @Override
            public void onEnterRoom(long result) {
                super.onEnterRoom(result);
                inRoom = result >= 0;
                Logger.debug(TAG, "onEnterRoom() called with: result = [" + result + "]", true);

                TRTCCallingImpl.instance.getTrtcCloud().startPublishing(scene, 0);


                // A negative result means the room was not entered, so the heartbeat started in
                // startCall is stopped. The in-room flag was set above only for a non-negative result.
                if (result < 0) {
                    getInstance().stopHeartbeat();
                }

            }

            @Override
            public void onUserAudioAvailable(String userId, boolean available) {
                Logger.debug(TAG, "onUserAudioAvailable() called with: userId = [" + userId + "], available = [" + available + "]", true);
                super.onUserAudioAvailable(userId, available);
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                Logger.debug(TAG, "onUserVideoAvailable() called with: userId = [" + userId + "], available = [" + available + "]", true);
                super.onUserVideoAvailable(userId, available);
                // Only a stream becoming available is recorded. Listeners get false here, while
                // the same-room path of startCall passes true.
                if (available && userId != null) {
                    remoteUserId = userId;
                    if (listeners != null && !listeners.isEmpty()) {
                        for (CallListener listener : listeners) {
                            listener.onRemoteVideoAvailable(userId, false);
                        }
                    }
                }
            }

            @Override
            public void onMicDidReady() {

                Logger.debug(TAG, "onMicDidReady() called", true);
                super.onMicDidReady();
            }

            @Override
            public void onCameraDidReady() {
                Logger.debug(TAG, "onCameraDidReady() called", true);
                super.onCameraDidReady();
            }

            @Override
            public void onTryToReconnect() {
                Logger.debug(TAG, "onTryToReconnect() called", true);
                super.onTryToReconnect();
            }

            @Override
            public void onConnectionLost() {
                Logger.debug(TAG, "onConnectionLost() called", true);
                super.onConnectionLost();
            }

            @Override
            public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
                Logger.debug(TAG, "onFirstVideoFrame() called with: userId = [" + userId + "], streamType = [" + streamType + "], width = [" + width + "], height = [" + height + "]", true);
                super.onFirstVideoFrame(userId, streamType, width, height);
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {

                // Recorded as soon as the remote user joins, before any video arrives, so
                // updatePlayView has an id to render.
                remoteUserId = userId;
                Logger.debug(TAG, "onRemoteUserEnterRoom() called with: userId = [" + userId + "]", true);
                super.onRemoteUserEnterRoom(userId);
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                Logger.debug(TAG, "onRemoteUserLeaveRoom() called with: userId = [" + userId + "], reason = [" + reason + "]", true);
                // The call ends only while in the room; the TRTC room is left later through
                // release.
                if (inRoom) {
                    endCall();
                }
                super.onRemoteUserLeaveRoom(userId, reason);
            }

            @Override
            public void onExitRoom(int reason) {
                super.onExitRoom(reason);
                Logger.error(TAG, "onExitRoom reason =  " + reason, true);
            }

            @Override
            public void onWarning(int warningCode, String warningMsg, Bundle bundle) {
                Logger.info(TAG, "onWarning() called with: warningCode = [" + warningCode + "], warningMsg = [" + warningMsg + "], bundle = [" + bundle + "]");
                super.onWarning(warningCode, warningMsg, bundle);
            }

            @Override
            public void onError(int errCode, String errMsg, Bundle bundle) {
                Logger.debug(TAG, "onError() called with: errCode = [" + errCode + "], errMsg = [" + errMsg + "], bundle = [" + bundle + "]", true);
                // The same toast is shown for every error code.
                UiUtils.showToast("视频画面获取失败，请重新拨打视频通话");
                super.onError(errCode, errMsg, bundle);
            }
        });
    }

    /**
     * Registers this object plus four handlers: request replies, "stopCall", "onStopCall" and
     * "onMissCoin". initialized is set only after all are in place.
     */
    public void registerMessageListeners() {
        if (!initialized) {
            MessageCenter.getInstance().register(this);
            //注册拨打请求监听
            registerCallRequestListener();


            // 注册通话停止监听
            MessageCenter.getInstance().register(new MessageHandler<OnStopCallResult>(OnStopCallResult.class) {
                @Override
                public void onMessage(Message message, OnStopCallResult cmd) {
                    OVOStopCallModel info = cmd.data;
                    Logger.debug(TAG, "收到stopCall的cmd:" + (info != null ? info.logId + "" : ""), true);

                    // A stop message without data is ignored completely: no reward update, no tip
                    // and no endCall.
                    if (info == null) {
                        return;
                    }
                    // The reward flags are updated before any tip or reset.
                    applyCallReward(info);
                    // Type 0 means the other side hung up; its tip is skipped when extra is
                    // "phone" or "timeout". Type 1 reports no balance and type 2 illegal content
                    // with code 1. Any other type shows no tip but still ends the call.
                    if (info.type == 0) {
                        if ("phone".equals(info.extra) || "timeout".equals(info.extra)) {
                        } else {
                            if (listeners != null && listeners.size() > 0) {
                                for (CallListener listener : listeners) {
                                    listener.onStopTip(0, UiUtils.getString(R.string.call_hung_up_other));
                                }
                            } else {
                                UiUtils.showToastRes(R.string.call_hung_up_other);
                            }
                        }
                    } else if (info.type == 1) {
                        if (listeners != null && listeners.size() > 0) {
                            for (CallListener listener : listeners) {
                                listener.onStopTip(0, UiUtils.getString(R.string.call_no_balance));
                            }
                        } else {
                            UiUtils.showToastRes(R.string.call_no_balance);
                        }
                    } else if (info.type == 2) {
                        if (listeners != null && listeners.size() > 0) {
                            for (CallListener listener : listeners) {
                                if (listener.onStopTip(1, UiUtils.getString(R.string.illegal_content))) {
                                    break;
                                }
                            }
                        } else {
                            UiUtils.showToastRes(R.string.illegal_content);
                        }
                    }
                    // endCall runs before the chat summary is posted, and then the shared
                    // TimerManager is reset with fresh callbacks.
                    endCall();
                    handleCallMessage(info);

                    TimerManager.getInstance()
                            .setTimerTaskCallback(
                                    TimerCallbacks.create()
                            ).resetTimer();

                }
            }, "stopCall", this);
            MessageCenter.getInstance().register(new MessageHandler<OnStopCallResult>(OnStopCallResult.class) {
                @Override
                public void onMessage(Message message, OnStopCallResult cmd) {
                    OVOStopCallModel info = cmd.data;
                    Logger.debug(TAG, "收到onStopCall的cmd:" + (info != null ? info.logId + "" : ""), true);
                    // Unlike "stopCall", this handler ends the call even when the message has no
                    // data.
                    endCall();
                    if (info != null) {
                        handleCallMessage(info);
                        applyCallReward(info);
                    }
                    // A null model compares as an empty extra, so both checks fail and the tip is
                    // shown.
                    if ("phone".equals(info == null ? "" : info.extra) || "timeout".equals(info == null ? "" : info.extra)) {
                    } else {
                        // No data or a zero duration counts as cancelled and selects the cancel
                        // text instead of the normal stop tip.
                        boolean cancelled = (info == null || info.duration == 0);
                        if (listeners != null && listeners.size() > 0) {
                            for (CallListener listener : listeners) {
                                listener.onStopTip(0, UiUtils.getString(cancelled ? R.string.call_cancle : R.string.one_v_one_stop_tip));
                            }
                        } else {
                            UiUtils.showToastRes(cancelled ? R.string.call_cancle : R.string.one_v_one_stop_tip);
                        }
                    }
                    TimerManager.getInstance()
                            .setTimerTaskCallback(
                                    TimerCallbacks.create()
                            ).resetTimer();
                }
            }, "onStopCall", this);
            MessageCenter.getInstance().register(new MessageHandler<OnMissCoinResult>(OnMissCoinResult.class) {
                @Override
                public void onMessage(Message message, OnMissCoinResult cmd) {
                    // The flag stays set until startCall begins a new room or clearMissCoin(true)
                    // is called.
                    hasMissCoin = true;
                    if (listeners != null && listeners.size() > 0) {
                        for (CallListener listener : listeners) {
                            listener.onMissCoin(cmd.msg);
                        }
                    }
                }
            }, "onMissCoin", this);
            initialized = true;
        }
    }

    /**
     * 根据 cmd 中的 useReward 更新 MFConfig.getInstance().vdReward 值
     */
    private void applyCallReward(OVOStopCallModel info) {
        Logger.info(TAG, "收到了停止通话cmd userReward: " + info.useReward + " 进行更新", true);
        // Example: useReward 0 with vdRewardShadow true sets vdReward and posts
        // OneMinuteRewardChangedEvent. The shadow flag is cleared after every stop message, so a
        // second stop for the same call changes nothing.
        if (info.useReward == 0
                && MFConfig.getInstance().vdRewardShadow) {
            MFConfig.getInstance().vdReward = true;
            EventBus.getDefault().post(new OneMinuteRewardChangedEvent());
        }
        MFConfig.getInstance().vdRewardShadow = false;
    }

    public String getPeerId() {
        return peerId;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    /**
     * The calling state is mirrored to GPushManager on every change.
     */
    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
        GPushManager.getInstance().setCalling(keepAlive);
    }

    public boolean isVideoCall() {
        return videoCall;
    }

    public void setVideoCall(boolean videoCall) {
        this.videoCall = videoCall;
    }

    public boolean hasMissCoin() {
        return hasMissCoin;
    }

    /**
     * Only a true argument clears the flag; false leaves it as it is.
     */
    public void clearMissCoin(boolean missCoin) {
        if (missCoin) {
            hasMissCoin = false;
        }
    }

    public boolean isInRoom() {
        return inRoom;
    }

    public int getRoomId() {
        return roomId;
    }

    /**
     * Pushes the current duration on the caller's thread without waiting for the next timer tick.
     */
    public void notifyDuration() {
        String duration = DurationUtils.formatDuration(callDuration);
        if (listeners != null && listeners.size() > 0) {
            for (CallListener listener : listeners) {
                listener.onDurationChanged(duration);
            }
        }
    }

    public void setRemoteView(@NotNull TXCloudVideoView playVideoView) {
        updatePlayView(playVideoView);
    }

    /**
     * Requires both flags, while isInCall accepts either one.
     */
    public boolean isConnected() {
        return inRoom && keepAlive;
    }

    public boolean isRenderEnabled() {
        return renderEnabled;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    /**
     * The audio route is changed before the flag is stored.
     */
    public void setSpeakerOn(boolean speakerOn) {
        TRTCCallingImpl.instance.changeAudioRoute(speakerOn);
        this.speakerOn = speakerOn;
    }

    public boolean isMicOn() {
        return micOn;
    }

    /**
     * The mute sent to TRTC is the inverse of the stored mic flag.
     */
    public void setMicOn(boolean micOn) {
        this.micOn = micOn;
        TRTCCallingImpl.instance.setMicMute(!this.micOn);
    }

    public void setRenderEnabled(boolean renderEnabled) {
        this.renderEnabled = renderEnabled;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public void stopSocketService() {
        GPushManager.getInstance().recoverConnection();
    }

    /**
     * Returns the same flag as isInRoom.
     */
    public boolean isCallActive() {
        return inRoom;
    }

    /**
     * True from startDial until the reply to its call request has come.
     */
    public boolean isDialing() {
        return dialedUserId != null;
    }

    public void startSpeedTest() {
        TRTCCallingImpl.instance.startSpeedTest();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Called by the main page when it opens: the message handlers are registered once and the push
     * and call services are bound for a signed-in user.
     */
    public void init() {
        registerMessageListeners();
        connectService();
    }

    /**
     * The app came back to the front: the push and call services are bound again, since the
     * system may have stopped them while the app was in the background.
     */
    public void onAppFront() {
        connectService();
    }

    /**
     * A call counts as running from the room entry until it ends, also while it is shown in the
     * floating window.
     */
    public boolean isInCall() {
        return inRoom || keepAlive;
    }

    /**
     * Changed only through setCallShowing.
     */
    private boolean callShowing;

    /**
     * True while a call page exists, from its creation until it is destroyed.
     */
    public boolean isCallShowing() {
        return callShowing;
    }

    public void setCallShowing(boolean callShowing) {
        this.callShowing = callShowing;
    }
}
