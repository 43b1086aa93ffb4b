package com.calridex.audiochat.onevone.contract;

import androidx.annotation.DrawableRes;

import com.gj.basemodule.base.BaseLifecycleView;
import com.gj.basemodule.base.BasePresenter;

import org.jetbrains.annotations.Nullable;

/**
 * Icon and call contracts kept together. CallView extends BasePresenter rather than a view base,
 * so it is driven like a presenter.
 */
public interface CallViewContracts {
    interface IconView extends BaseLifecycleView {
        void setPrimaryIcon(@DrawableRes int resId);
        void setSecondaryIcon(@DrawableRes int resId);
    }

    interface CallView extends BasePresenter {
        void toggleMic();
        void onCallStateChanged(int newState);
        void onCallFailed(int reason, @Nullable String message);
        /**
         * The callId argument is a long while the notifier's logId is an int.
         */
        void showCallerInfo(String callerName, boolean isVideoCall, long callId);
        void setMuted(boolean isMuted);
        void toggleSpeaker();
        void onCallFinished();
    }
}
