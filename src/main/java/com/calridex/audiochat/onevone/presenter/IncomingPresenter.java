/*
 * Drives the incoming-call screen. Construction starts a 60-tick, one-second countdown and
 * subscribes to onAcceptCall results. Accept, reject and hang up each stop the countdown before
 * sending their matching signal. When the countdown completes, the view gets onCallTimeout on the
 * Timer's thread. A failed accept with an errno other than 101 posts a CallMessageEvent with video
 * or voice cancel text, chosen by the flag given at construction. onDestroy unregisters from
 * MessageCenter and stops the timer.
 */
package com.calridex.audiochat.onevone.presenter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lormedex.calridex.event.CallMessageEvent;
import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.contract.IncomingContract;
import com.calridex.audiochat.onevone.signal.CallSignaling;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatpay.common.ui.RechargeHelper;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.message.Message;
import tv.zenlemex.core.message.MessageCallback;
import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.util.UiUtils;

public class IncomingPresenter extends OVOBasePresenter implements IncomingContract.ContractPresenter {
    private IncomingContract.ContractView view;
    private Timer timer;
    private final int timeoutSeconds = 60; // 呼叫总时长
    private int elapsedSeconds = 0;
    private boolean videoCall;
    private String callerId;

    public IncomingPresenter(IncomingContract.ContractView view, String targetId, boolean video) {
        super(view);
        this.view = view;
        callerId = targetId;
        videoCall = video;
        // The countdown starts as soon as the presenter exists; elapsedSeconds starts at 0 and is
        // never reset, so each presenter counts a single ring period.
        startTimer();
        registerCallResultListener();
    }

    @Override
    public void onReload() {

    }

    @Override
    public void onCallAccepted(@NotNull String target) {
        // 停止计时
        stopTimer();
        CallSignaling.sendAcceptCall(target);
    }

    @Override
    public void onCallRejected(@NotNull String target, @org.jetbrains.annotations.Nullable String reason) {
        // 取消计时
        stopTimer();
        CallSignaling.sendRefuseCall(target, reason);
    }

    @Override
    public void onHangUp(@NonNull String target, @Nullable String reason) {
        // 取消计时
        stopTimer();
        // Unlike onCallRejected, this sends the auto-call refusal and closes the view itself.
        CallSignaling.sendRefuseAutoCall(target, reason);
        view.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放监听器
        MessageCenter.getInstance().unregister(this);

        stopTimer();
    }

    /**
     * Can be called repeatedly: the first call cancels and clears the timer, and later calls find
     * null and do nothing.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    private void startTimer() {
        if (timer == null) {
            final Timer t = new Timer();
            timer = t;
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The first tick runs at once, so the 60th increment and the timeout arrive
                    // about 59 seconds after construction.
                    elapsedSeconds++;
                    if (elapsedSeconds >= timeoutSeconds) {
                        // 取消计时
                        t.cancel();
                        view.onCallTimeout();
                    }
                }
            }, 0L, 1000L);
        }
    }

    private void registerCallResultListener() {
        MessageCenter.getInstance().subscribe(new MessageCallback<Result>(Result.class) {
            @Override
            public void onMessage(Message message, Result data) {
                if (!"0".equals(data.errno)) {
                    if (TextUtils.equals("101", data.errno)) {
                        WeakReference<Activity> weakReference = BaseApp.getCurrentActivityRef();
                        if (weakReference != null) {
                            Activity activity = weakReference.get();
                            if (activity instanceof BaseMFragmentActivity) {
                                new RechargeHelper().show((BaseMFragmentActivity) activity, 2);
                            }
                        }
                    } else {
                        // 挂断，发送私信
                        String cancelMsg = UiUtils.getString(videoCall ? R.string.video_call_msg_cancle
                                : R.string.call_msg_cancle);
                        // The event carries callerId, the logged-in user's id from UserInfoConfig,
                        // the chosen cancel text and the video flag; it is posted before the view
                        // is told about the error.
                        EventBus.getDefault().post(new CallMessageEvent(callerId, UserInfoConfig.getInstance().id, cancelMsg, videoCall));
                        view.onAcceptError(data.msg);
                    }
                }
            }
        }, "onAcceptCall", this);
    }
}
