/*
 * Drives the outgoing-call screen. callPhone starts a one-second countdown that tells the view
 * when 60 ticks pass, and refusePhone sends a cancel signal. The constructor subscribes to
 * onRequestCall results from MessageCenter. A non-zero errno there either opens the recharge
 * dialog or passes the message to the view. onDestroy cancels a countdown still running and drops
 * the subscription.
 */
package com.calridex.audiochat.onevone.presenter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calridex.audiochat.onevone.contract.CallUpContract;
import com.calridex.audiochat.onevone.signal.CallSignaling;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.Result;
import com.zenlemex.chatpay.common.ui.RechargeHelper;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.message.Message;
import tv.zenlemex.core.message.MessageCallback;
import tv.zenlemex.core.message.MessageCenter;

/**
 * 呼叫界面 Presenter
 */
public class CallUpPresenter extends OVOBasePresenter implements CallUpContract.Presenter {
    private static final String TAG = "CallUpPresenter";
    private CallUpContract.ContractView view;
    private Timer timer;
    private final int timeoutSeconds = 60; // 呼叫总时长
    private int elapsedSeconds = 0;
    //  是视频通话还是语音通话
    private boolean videoCall;

    public CallUpPresenter(CallUpContract.ContractView view, boolean videoCall) {
        super(view);
        this.view = view;
        this.videoCall = videoCall;
        registerCallListener();
    }

    @Override
    public void onReload() {

    }

    @Override
    public void refusePhone(@NotNull String target, @Nullable String reason) {
        Logger.debug(TAG, "refusePhone EventBus -------");
        CallSignaling.sendCancelCall(reason);
    }

    @Override
    public void callPhone(@NotNull String target) {
        // 呼叫中，开始计时
        startTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        MessageCenter.getInstance().unregister(this);
    }

    /**
     * Calls while a timer exists are ignored. With zero delay and a one-second period the first
     * tick runs at once, so elapsedSeconds reaches 60 about 59 seconds after callPhone.
     * onCallTimeout then runs on the Timer's background thread. The field stays non-null after
     * that self-cancel, so a new countdown needs onDestroy first.
     */
    private void startTimer() {
        if (timer == null) {
            final Timer t = new Timer();
            timer = t;
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    elapsedSeconds++;
                    if (elapsedSeconds >= timeoutSeconds) {
                        // 取消定时器
                        t.cancel();
                        view.onCallTimeout();
                    }
                }
            }, 0L, 1000L);
        }
    }

    private void registerCallListener() {
        MessageCenter.getInstance().register(this);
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
                        view.onCallError(data.msg);
                    }
                }
            }
        }, "onRequestCall", this);

    }
}
