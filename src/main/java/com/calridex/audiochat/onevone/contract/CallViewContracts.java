/*
 * Pairs a view that shows two drawable icons with a call controller for mic, speaker, mute, start,
 * hang-up and caller display.
 */
package com.calridex.audiochat.onevone.contract;

import androidx.annotation.DrawableRes;

import com.gj.basemodule.base.BaseLifecycleView;
import com.gj.basemodule.base.BasePresenter;

import org.jetbrains.annotations.Nullable;

public interface CallViewContracts {
    interface IconView extends BaseLifecycleView {
        void setPrimaryIcon(@DrawableRes int resId);
        void setSecondaryIcon(@DrawableRes int resId);
    }

    interface CallView extends BasePresenter {
        void toggleMic();
        void startCall(int roomId);
        /**
         * reason may be null when a hang-up has no stated cause.
         */
        void hangUp(int roomId, @Nullable String reason);
        /**
         * The duration is the time, in seconds, the call has already run.
         */
        void showCallerInfo(String peerId, boolean isCaller, long duration);
        void setMuted(boolean isMuted);
        void toggleSpeaker();
        void onCallFinished();
    }
}
