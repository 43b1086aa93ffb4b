/*
 * Runs as a sticky started service that turns call signals into call screens, notifications and a
 * floating call window. Four MessageCenter topics (call request, automatic match, call resume and
 * cancel) feed handlers that copy call data into the CallManager singleton, start or stop the
 * ringtone timeout, and either launch ChatCallActivity or show a system notification, depending on
 * whether the app has foreground activities. EventBus events carry the app-to-front and log-id
 * signals that trigger a server query for a pending call, and they also carry requests to show the
 * floating window. As a CallManager listener, the service updates, ends and dismisses that window.
 * While the window is shown, the keep-alive flag on CallManager is true, and the other paths then
 * skip opening the call screen.
 */
package com.calridex.audiochat.onevone.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lormedex.calridex.event.CancelCallEvent;
import com.lormedex.calridex.event.CleanCallTimerEvent;
import com.lormedex.calridex.event.LogIdEvent;
import com.zenlemex.chatapp.live.event.OnCallView2SmalldEvent;
import com.lormedex.calridex.event.OnJumpRongActivityEvent;
import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.api.CallInfoApi;
import com.calridex.audiochat.onevone.common.CallManager;
import com.calridex.audiochat.onevone.common.CallNotifier;
import com.calridex.audiochat.onevone.event.ShowFloatingViewEvent;
import com.calridex.audiochat.onevone.helper.CallNotifycationHelper;
import com.calridex.audiochat.onevone.helper.NotifyChannelType;
import com.calridex.audiochat.onevone.models.OVORequestCallModel;
import com.calridex.audiochat.onevone.models.OnCallResume;
import com.calridex.audiochat.onevone.models.OnCallResumeResult;
import com.calridex.audiochat.onevone.models.OnRefuseCallResult;
import com.calridex.audiochat.onevone.models.RequestCallResult;
import com.calridex.audiochat.onevone.preview.CameraPreview;
import com.calridex.audiochat.onevone.view.VoiceFloatingView;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.OnAppFrontEventAtOnce;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.basemodule.utils.AppVersionUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.Message;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.util.UiUtils;

/**
 * 功能：常驻后台服务
 */
public class CallService extends Service implements CallManager.CallListener {
    private static final String TAG = CallService.class.getSimpleName();
    /**
     * Floating call window. It is created lazily by showFloatingView and reused while non-null,
     * and it is set to null two seconds after a call reset so that the next call builds a new one.
     */
    private VoiceFloatingView floatingView;
    /**
     * Set once the floating window has been shown; onDurationChanged forwards time updates only
     * while it is true.
     */
    private boolean floatingShown;
    /**
     * Boolean intent extra; when true, onStartCommand shows the floating window.
     */
    public static final String EXTRA_SHOW_FLOATING = "extra_show_floating";
    /**
     * Call log id last received through LogIdEvent, or 0 after the app returns to the front.
     * checkPendingCall sends it to the server and later compares it with the returned lastCallId.
     */
    private int logId = 0;
    /**
     * Builds the notification that onStartCommand briefly posts through startForeground on Android
     * O and later.
     */
    private CallNotifycationHelper notifyHelper;
    /**
     * Ringtone timeout of the current incoming call. A cancel message, a CleanCallTimerEvent, a
     * newer incoming call or onDestroy cancels it.
     */
    Timer timeoutTimer;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The listeners are registered before EventBus registration, so the MessageCenter topics
        // and CallManager callbacks are in place from the first start; onDestroy undoes each of
        // these registrations.
        super.onCreate();
        initCallListeners();
        EventBus.getDefault().register(this);
        notifyHelper = new CallNotifycationHelper(this, getString(R.string.app_name));
        Logger.info(TAG, "-------CallService启动成功---------");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ----------");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later the service enters the foreground with a notification and
            // leaves it at once. stopForeground(true) drops the foreground state and also removes
            // that notification.
            startForeground(NotifyChannelType.CALL_NOTIFY_ID.getId(), notifyHelper.createNotification());
            stopForeground(true);
            Logger.info(TAG, "removeNotification --- ");
        }
        if (intent != null && intent.getBooleanExtra(EXTRA_SHOW_FLOATING, false)) {
            showFloatingView();
        }
        // START_STICKY asks the system to recreate the service after it is killed, and that
        // restart may deliver a null intent, hence the null check above.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy ----CallService---");
        super.onDestroy();
        MessageCenter.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        // Stops any ringtone still playing and cancels the timeout, so its task cannot fire after
        // the service is gone.
        CallNotifier.stopRingtone(UiUtils.getContext());
        CallManager.getInstance().removeCallListener(this);
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        // The floating window is dismissed so it does not outlive the service.
        if (floatingView != null) {
            floatingView.dismiss();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
    }


    /**
     * Delivered on the main thread because showFloatingView moves views between parents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowFloatingViewEvent event) {
        showFloatingView();
    }

    /**
     * 初始化
     */
    private void initCallListeners() {
        // Registers the service with MessageCenter first; each addListener call then passes a
        // topic name and this service along with the typed listener.
        MessageCenter.getInstance().register(this);
        Logger.info(TAG, "initCallLisenter -------");
        //注册通话监听事件
        MessageCenter.getInstance().addListener(
                new MessageListener<RequestCallResult>(RequestCallResult.class) {
                    @Override
                    public void onMessageReceive(Message pMessage, RequestCallResult resultData) {
                        Logger.debug(TAG, "onMessageReceive: CMD_REQUEST_CALL");
                        // false marks an ordinary call request, so autoId is not copied and the
                        // normal launcher with rtcType is used.
                        handleIncomingCall(pMessage, resultData, false);
                    }
                }, "requestCall", this);
        //注册自动匹配监听事件
        MessageCenter.getInstance().addListener(
                new MessageListener<RequestCallResult>(RequestCallResult.class) {
                    @Override
                    public void onMessageReceive(Message pMessage, RequestCallResult resultData) {
                        Logger.debug(TAG, "onMessageReceive: CMD_ON_AUTO_CALL");
                        // true marks an automatic match, so autoId is stored and the call screen
                        // is opened with the "auto" source.
                        handleIncomingCall(pMessage, resultData, true);
                    }
                }, "onAutoCall", this);
        //通话断线续连
        MessageCenter.getInstance().addListener(new MessageListener<OnCallResumeResult>(OnCallResumeResult.class) {
            @Override
            public void onMessageReceive(Message pMessage, OnCallResumeResult resultData) {
                //如果处于视频通话界面，不处理
                if (BaseApp.getCurrentActivityRef().get() instanceof ChatCallActivity || CallManager.getInstance().isKeepAlive()) {
                    return;
                }
                // A resume message without data carries nothing to resume, so it is skipped.
                if (resultData.getData() != null) {
                    // vipLevel and mbId are cached on CallManager, where the cancel handler also
                    // reads them for its CancelCallEvent.
                    CallManager.getInstance().vipLevel = resultData.getData().getVipLevel();
                    CallManager.getInstance().mbId = resultData.getData().getMbId();
                    Logger.info(TAG, "initCallLisenter onMessageReceive -------" + resultData.getData().getFromUid());
                    checkMicPermissionAndResume(resultData);
                }
            }
        }, "onCallResume", this);

        //注册取消通话监听事件
        MessageCenter.getInstance().addListener(
                new MessageListener<OnRefuseCallResult>(OnRefuseCallResult.class) {
                    @Override
                    public void onMessageReceive(Message pMessage, OnRefuseCallResult resultData) {
                        // A CancelCallEvent is posted only when no activity is recorded or
                        // frontCount is below 1; with the app in front nothing is posted here.
                        // Type 0 selects the video wording, and any other type selects the voice
                        // wording.
                        if (BaseApp.getActivityStack().isEmpty() || BaseApp.frontCount < 1) {
                            Logger.info(TAG, "OnRefuseCallResult EventBus onMessageReceive -------");
                            boolean isVideo = resultData.data.type == 0;
                            String content = UiUtils.getContext().getString(isVideo ? R.string.video_call_msg_cancle_by_other : R.string.call_msg_cancle_by_other);
                            // The event carries the remote uid as a string, the local user id, the
                            // chosen text and the vipLevel and mbId cached by the last call or
                            // resume message.
                            EventBus.getDefault().post(new CancelCallEvent("" + resultData.data.uid, UserInfoConfig.getInstance().id, content, isVideo, false, CallManager.getInstance().vipLevel, CallManager.getInstance().mbId, "CANCEL_CALL_OR_ON_CANCEL_CALL"));
                        }
                        // The timeout and the ringtone are stopped in every case, whether the app
                        // is in front or not.
                        if (null != timeoutTimer) {
                            timeoutTimer.cancel();
                            timeoutTimer = null;
                        }
                        CallNotifier.stopRingtone(UiUtils.getContext());
                    }
                }, "cancelCall", this);
        // Adds this service as a CallManager listener for duration, reset, remote video, tip and
        // message callbacks; onDestroy removes it again.
        CallManager.getInstance().addCallListener(this);
    }

    private void checkMicPermissionAndResume(OnCallResumeResult resultData) {
        // Requests RECORD_AUDIO at runtime through AndPermission. The call is resumed only on
        // grant, and a denial only shows a toast.
        AndPermission.with(getApplicationContext())
                .runtime()
                .permission(android.Manifest.permission.RECORD_AUDIO)
                .rationale((context, permissions, executor) ->
                        CallService.onMicPermissionRationale(context, permissions, executor))
                .onGranted(permissions -> onMicPermissionGranted(resultData, permissions))
                .onDenied(permissions -> onMicPermissionDenied(permissions))
                .start();
    }

    private static void onMicPermissionRationale(Context context,
                                                  List<String> permissions,
                                                  RequestExecutor executor) {
        // No explanation is shown; the request simply continues.
        executor.execute();
    }

    private void onMicPermissionGranted(OnCallResumeResult resultData, List<String> permissions) {
        // Runs in the grant callback and opens the call screen for the resumed call.
        startChatCallForResume(resultData);
    }

    private static void onMicPermissionDenied(List<String> permissions) {
        UiUtils.showToastRes(R.string.call_no_mic_permission);
    }

    private void startChatCallForResume(OnCallResumeResult resultData) {
        // Picks the peer. If fromUid equals the local id, the peer is toUid; otherwise it is
        // fromUid. For local id 7, fromUid 7 and toUid 9, the screen opens for 9 with the boolean
        // argument true; for fromUid 9 it opens for 9 with false. In both branches type 0 means
        // video, and the logged duration is passed through.
        OnCallResume result = resultData.getData();
        final String remoteUid = "" + result.getFromUid();
        String toUid = "";
        if (UserInfoConfig.getInstance().id.equals(remoteUid) ) {
            toUid = ""+result.getToUid();//如果是自己，取toUid
            ChatCallActivity.startInCall(this, toUid, ChatCallActivity.TYPE_IN_CALL, result.getLogId(), result.getDuration(), UserInfoConfig.getInstance().id.equals(remoteUid), result.getType() == 0);
        }else {
            toUid = remoteUid;
            ChatCallActivity.startInCall(this, toUid, ChatCallActivity.TYPE_IN_CALL, result.getLogId(), result.getDuration(), UserInfoConfig.getInstance().id.equals(remoteUid), result.getType() == 0);
        }
    }


    /**
     * 通话60秒超时
     */
    private void scheduleTimeoutCancel() {
        // Each incoming call cancels the timer of an earlier call before creating a new one.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        // A new Timer is required after cancel, because a cancelled Timer accepts no further
        // tasks.
        timeoutTimer = new Timer();
        // After 60000 ms (60 s) the task stops the ringtone on the Timer's own background thread.
        // It does not end the call or close any screen.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                CallNotifier.stopRingtone(UiUtils.getContext());
            }
        }, 60000);
    }

    /**
     * 60秒超时，取消倒计时
     */
    @Subscribe
    public void onMainEvent(CleanCallTimerEvent event) {
        // Without a thread mode, this subscriber runs on the posting thread. Clearing the field
        // also lets scheduleTimeoutCancel skip its cancel for the next call.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }


    /**
     * 查询是否有待接听的通话
     */
    private void checkPendingCall() {
        // The query runs only when the local config flag is enabled, no call screen is current and
        // no floating call is active.
        if (!(AppLocalConfig.getInstance().enabled)) {
            return;
        }
        final Activity activity = BaseApp.getCurrentActivityRef().get();
        if (activity instanceof ChatCallActivity) {
            return;
        }
        if (CallManager.getInstance().isKeepAlive()) {
            return;
        }
        // isTop is computed once, before the request, and it chooses between the two branches of
        // the response handler.
        boolean isTop = AppVersionUtils.isTopActivity(activity, CallService.class);
        Log.d(TAG, "getRequestCall: ---logIdddd-------" + logId);
        // The network query runs on the io scheduler, and the result is handled on the main
        // thread, where activities may be started.
        CallInfoApi.getInstance().getCallInfo(logId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingObserver() {
                    @Override
                    public void onNext(Object o) {
                        // The observer is untyped, so the result is cast to OVORequestCallModel.
                        handleRequestCall((OVORequestCallModel) o);
                    }

                    public void handleRequestCall(OVORequestCallModel ovoRequestCallModel) {
                        Logger.info(TAG, "ActivityResumeEvent ovoRequestCallModel --- " + ovoRequestCallModel.uid);
                        Logger.info(TAG, "ActivityResumeEvent ovoRequestCallModel.toString --- " + ovoRequestCallModel.toString());
                        // A non-zero lastCallId replaces CallManager.logId; zero leaves the
                        // previous value.
                        if (ovoRequestCallModel.lastCallId != 0) {
                            CallManager.getInstance().logId = ovoRequestCallModel.lastCallId;
                        }
                        // When isTop is false, a positive uid opens the incoming screen directly,
                        // with type 0 meaning video; a uid of 0 or less does nothing.
                        if (!isTop) {
                            if (ovoRequestCallModel.uid > 0) {
                                boolean isVideo = ovoRequestCallModel.type == 0;
                                ChatCallActivity.startIncomingCall(CallService.this, "" + ovoRequestCallModel.uid, ChatCallActivity.TYPE_INCOMING, isVideo, ovoRequestCallModel.rtcType, ovoRequestCallModel.vipLevel, ovoRequestCallModel.mbId, ovoRequestCallModel.fee);
                            }

                        } else {
                            int lastType = ovoRequestCallModel.lastType;
                            int fromUserId = ovoRequestCallModel.lastFromUid;
                            // This local logId shadows the field, so the comparison below reads
                            // the field through CallService.this.
                            int logId = ovoRequestCallModel.lastCallId;
                            int jumpUid = ovoRequestCallModel.uid;
                            if (jumpUid <= 0) {
                                return;
                            }
                            // When lastFromUid is 0, only the jump event is posted (first argument
                            // true), plus a request to shrink the call view when CallManager
                            // reports being in a room; no incoming screen is opened.
                            if (fromUserId == 0) {
                                Log.d("TAG", "onNext: ------推送通话--因为没有待接听的通话，只要跳转就行--");
                                EventBus.getDefault().post(new OnJumpRongActivityEvent(true, String.valueOf(jumpUid), ovoRequestCallModel.callTime, ovoRequestCallModel.type));
                                if (CallManager.getInstance().isInRoom()) {
                                    Log.d("TAG", "onNext: --callService----推送通话--正在接听，需要最小化--");
                                    EventBus.getDefault().post(new OnCallView2SmalldEvent());
                                }
                            } else {
                                // With an empty callTime, no jump event is posted when the pushed
                                // lastCallId equals the field logId; otherwise one is posted with
                                // false. For example, field 42 with lastCallId 42 opens the
                                // incoming screen without a jump, while lastCallId 43 posts the
                                // jump first. After a return to the front the field is 0, so any
                                // non-zero lastCallId takes the second path.
                                if (ovoRequestCallModel.callTime.isEmpty()) {
                                    Log.d("TAG", "onNext: -------推送通话--跳转私信页，不展示弹窗");
                                    if (CallService.this.logId == logId) {//如果推送的logId与最新上报的logId相同，直接拉起
                                        // activity was captured before the request, so
                                        // isChatCallOnTop also re-reads the current activity
                                        // before launching.
                                        if (activity instanceof ChatCallActivity) {
                                            return;
                                        }
                                        if (CallManager.getInstance().isKeepAlive()) {
                                            return;
                                        }
                                        if (isChatCallOnTop()) return;
                                        ChatCallActivity.startIncomingCall(CallService.this, String.valueOf(fromUserId), ChatCallActivity.TYPE_INCOMING, lastType == 0, ovoRequestCallModel.rtcType, ovoRequestCallModel.vipLevel, ovoRequestCallModel.mbId, ovoRequestCallModel.fee);
                                    } else {
                                        EventBus.getDefault().post(new OnJumpRongActivityEvent(false, String.valueOf(jumpUid), ovoRequestCallModel.callTime, ovoRequestCallModel.type));
                                        if (activity instanceof ChatCallActivity) {
                                            return;
                                        }
                                        if (CallManager.getInstance().isKeepAlive()) {
                                            return;
                                        }
                                        if (isChatCallOnTop()) return;
                                        ChatCallActivity.startIncomingCall(CallService.this, String.valueOf(fromUserId), ChatCallActivity.TYPE_INCOMING, lastType == 0, ovoRequestCallModel.rtcType, ovoRequestCallModel.vipLevel, ovoRequestCallModel.mbId, ovoRequestCallModel.fee);
                                    }
                                } else {
                                    // With a non-empty callTime, the jump event is posted with
                                    // true, then the same three guards run before the incoming
                                    // screen is launched.
                                    Log.d("TAG", "onNext: ------推送通话--有待接听的通话，需要跳转和展示通话页面--jumpUid:" + jumpUid + ",callTime:" + ovoRequestCallModel.callTime + ",type:" + lastType);
                                    EventBus.getDefault().post(new OnJumpRongActivityEvent(true, String.valueOf(jumpUid), ovoRequestCallModel.callTime, ovoRequestCallModel.type));
                                    if (activity instanceof ChatCallActivity) {
                                        Log.d("TAG", "onNext: ------推送通话--activity is ChatCallActivity--");
                                        return; //如果当前是通话页，不展示去接听页
                                    }
                                    if (CallManager.getInstance().isKeepAlive()) {
                                        return;
                                    }
                                    if (isChatCallOnTop()) return;
                                    ChatCallActivity.startIncomingCall(CallService.this, String.valueOf(fromUserId), ChatCallActivity.TYPE_INCOMING, lastType == 0, ovoRequestCallModel.rtcType, ovoRequestCallModel.vipLevel, ovoRequestCallModel.mbId, ovoRequestCallModel.fee);
                                }
                            }
                        }
                    }

                });
    }

    /**
     * Each loop pass tests the same current activity. The result is therefore true only when the
     * activity stack is non-empty and the current activity is a ChatCallActivity; an empty stack
     * gives false.
     */
    public boolean isChatCallOnTop() {
        List<Activity> activities = BaseApp.getActivityStack();
        boolean istop = false;
        Activity activity = BaseApp.getCurrentActivityRef().get();

        for (int i = 0; i < activities.size(); i++) {
            istop = activity instanceof ChatCallActivity ? true : false;
            if (istop) break;
        }
        return istop;
    }

    /**
     * Delivered on the main thread, so the Handler created below uses the main looper, and
     * resetLogIdAndCheck runs there 1000 ms later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnAppFrontEventAtOnce event) {
        //app回到前台后延迟查询待接听的通话
        new Handler().postDelayed(this::resetLogIdAndCheck,
                1000);
    }

    private void resetLogIdAndCheck() {
        // With logId at 0, the query is sent without a reported call id.
        logId = 0;
        checkPendingCall();
    }

    /**
     * The default thread mode runs this on the thread that posted the LogIdEvent. The stored id is
     * used by the query and by the later match in the response.
     */
    @Subscribe
    public void onMainEvent(LogIdEvent event) {
        logId = event.getLogId();
        checkPendingCall();
    }

    private void showFloatingView() {
        // The play and preview views are read from CallManager on each call, but the click
        // listener below is created only with a new window and keeps the views read at that time.
        CameraPreview previewView = CallManager.getInstance().previewView;
        TXCloudVideoView playView = CallManager.getInstance().playView;
        if (floatingView == null) {
            floatingView = new VoiceFloatingView(CallService.this);
            floatingView.setOnClickListener(v -> onFloatingClick(playView, previewView, v));
        } else {
            // An existing window is reused after its call state is reset.
            floatingView.resetCallState();
        }
        // While keep-alive is true, the resume handler, checkPendingCall and the push branches
        // skip opening the call screen.
        CallManager.getInstance().setKeepAlive(true);
        if (CallManager.getInstance().isVideoCall()) {
            // For video, the remote view is detached from its current parent (it must have one
            // here), attached to the window's video view and then set again as the remote view.
            if (null != playView) {
                ((ViewGroup) playView.getParent()).removeView(playView);
                floatingView.getTXCloudVideoView().addView(playView);
                CallManager.getInstance().setRemoteView(playView);
            }
            if (null != previewView) {
                // beforeReparent and afterReparent wrap the move of the local preview. Index 0
                // places it first in the layout, so it is drawn beneath the window's other
                // children.
                previewView.beforeReparent();
                ((ViewGroup) previewView.getView().getParent()).removeView(previewView.getView());
                floatingView.getLayoutVideo().addView(previewView.getView(), 0);
                previewView.afterReparent();
            }
        }
        //恢复出来的时候，把显示时长也回调一下
        CallManager.getInstance().notifyDuration();
        // From this point, onDurationChanged forwards the time to the window. The layout is audio
        // unless CallManager reports a video call.
        floatingShown = true;
        floatingView.show(!CallManager.getInstance().isVideoCall() ? VoiceFloatingView.TYPE_AUDIO : VoiceFloatingView.TYPE_VIDEO);
    }

    private void onFloatingClick(TXCloudVideoView playView, CameraPreview previewView, View view) {
        // A click on the floating view of a call that has already ended does not reopen the call
        // screen.
        boolean intercept = floatingView.isCallEnded();
        if (intercept) return;

        //关闭悬浮窗口
        CallManager.getInstance().setKeepAlive(false);
        if (null != playView) {
            floatingView.getTXCloudVideoView();
        }
        if (null != previewView) {
            // The preview is prepared with beforeRestore and removed from the window before the
            // call screen starts.
            previewView.beforeRestore();
            floatingView.getLayoutVideo().removeView(previewView.getView());
        }
        // The call screen is reopened for the current peer and room with duration 0 and the
        // boolean argument false, and the window is then closed through dismissImmediately.
        ChatCallActivity.startInCall(CallService.this, CallManager.getInstance().getPeerId(), ChatCallActivity.TYPE_IN_CALL, CallManager.getInstance().getRoomId(), 0, false, CallManager.getInstance().isVideoCall());
        floatingView.dismissImmediately();
    }

    @Override
    public void onDurationChanged(String second) {
        // Updates arrive only while the window exists and has been shown. View.post runs
        // setCallTime on the UI thread, whatever thread the callback came from.
        if (floatingShown && null != floatingView) {
            floatingView.post(() -> updateCallTime(second));
        }
    }

    private void updateCallTime(String time) {
        floatingView.setCallTime(time);
    }

    @Override
    public void onCallReset() {
        // The window shows the ended state for 2 seconds and is then dismissed and nulled on the
        // main thread. Keep-alive is cleared and CallManager is released at once, not after the
        // delay.
        if (null != floatingView) {
            floatingView.showCallEnd();
            Observable.timer(2, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(f -> dismissFloatingDelayed(f), e -> ignoreError(e));
        }
        CallManager.getInstance().setKeepAlive(false);
        CallManager.getInstance().release();
    }

    private void dismissFloatingDelayed(Long f) throws Exception {
        // The null check covers a window that an earlier timer has already cleared.
        if (null != floatingView) {
            floatingView.dismiss();
            floatingView = null;
        }
    }

    @Override
    public void onMissCoin(String msg) {

    }

    @Override
    public void onRemoteVideoAvailable(String id, boolean available) {
        //如果在悬浮模式则进行渲染逻辑切换
        if (CallManager.getInstance().isKeepAlive() && floatingView != null && CallManager.getInstance().playView != null) {
            // This runs only while the floating window is up and a play view exists. Available
            // video sets the play view as the remote view again; otherwise the play view is bound
            // to the given remote id.
            if (available) {
                CallManager.getInstance().setRemoteView(CallManager.getInstance().playView);
            } else {
                CallManager.getInstance().bindRemoteVideo(id, CallManager.getInstance().playView);
            }
        }
    }

    @Override
    public boolean onStopTip(int type, String message) {
        // Type 1 is shown as a toast and reported as handled by returning true; all other types
        // return false.
        if (type == 1) {
            UiUtils.showToast(message);
            return true;
        }
        return false;
    }

    @Override
    public void onCallMessage(String message) {

    }


    /**
     * 处理来电
     *
     * @param isAutoCall true为自动匹配
     */
    private void handleIncomingCall(Message message, RequestCallResult resultData, boolean isAutoCall) {
        // Any exception raised while handling the call is logged and not rethrown.
        try {
            // The push time is recorded first, before any data check.
            AppLocalConfig.getInstance().setLastPushTime(String.valueOf(System.currentTimeMillis()));
            if (resultData.data != null) {
                CallManager.getInstance().vipLevel = resultData.data.vipLevel;
                CallManager.getInstance().mbId = resultData.data.mbId;
                CallManager.getInstance().logId = resultData.data.logId;
                if (isAutoCall) {
                    CallManager.getInstance().autoId = resultData.data.autoId;
                }
                // For video calls (type 0), the source sets callLevel: empty gives 0, "dating"
                // gives 2 and "match" gives 3. Any other source, and every voice call, leaves the
                // previous callLevel in place.
                if (resultData.data.type == 0) {
                    if ("".equals(resultData.data.source)) {
                        CallManager.getInstance().callLevel = 0;
                    } else if ("dating".equals(resultData.data.source)) {
                        CallManager.getInstance().callLevel = 2;
                    } else if ("match".equals(resultData.data.source)) {
                        CallManager.getInstance().callLevel = 3;
                    }
                }
            }
            // The 60-second ringtone timeout starts before the early return, so it also runs when
            // a call screen is already current.
            scheduleTimeoutCancel();
            if (BaseApp.getCurrentActivityRef().get() instanceof ChatCallActivity) {
                return;
            }
            boolean isVideo = resultData.data.type == 0;
            // With no recorded activity, or frontCount below 1, a system call notification
            // carrying the cached logId is shown instead of a screen.
            if (BaseApp.getActivityStack().isEmpty() || BaseApp.frontCount < 1) {
                //如果是空的，或者记录activity数小于1，直接弹出系统通知，不开启通话弹窗
                CallNotifier.showCallNotification(CallService.this, "" + resultData.data.uid, resultData.data.nickname, isVideo, resultData.data.rtcType,
                        CallManager.getInstance().logId);
            } else {
                // rtcType 0 waits 1000 ms before launching, and other rtc types launch at once; in
                // both cases the launch is posted to the main looper.
                long delay = resultData.data.rtcType == 0 ? 1000 : 0;
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    launchAutoCall(isAutoCall, resultData, isVideo);
                }, delay);
            }
        } catch (Exception e) {
            Logger.info(TAG, "handleIncomingCall error: " + e.getMessage());
        }
    }

    private void launchAutoCall(boolean isAutoCall, RequestCallResult resultData, boolean isVideo) {
        if (isAutoCall) {
            // Auto calls pass the "auto" source and no rtcType; ordinary calls pass rtcType
            // instead.
            ChatCallActivity.startIncomingCallWithSource(CallService.this, "" + resultData.data.uid, ChatCallActivity.TYPE_INCOMING, isVideo, resultData.data.vipLevel, resultData.data.mbId, resultData.data.fee, "auto");
        } else {
            ChatCallActivity.startIncomingCall(CallService.this, "" + resultData.data.uid, ChatCallActivity.TYPE_INCOMING, isVideo, resultData.data.rtcType, resultData.data.vipLevel, resultData.data.mbId, resultData.data.fee);
        }
    }

    /**
     * Errors from the two-second dismiss timer are dropped.
     */
    private static void ignoreError(Throwable pE) throws Exception {
    }
}
