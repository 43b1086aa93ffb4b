/*
 * Backs the in-call audio screen by routing button actions to the CallManager singleton and to
 * call signaling, then mirroring the mic and speaker flags in the view's primary and secondary
 * icons. Construction marks the call as non-video and registers CallManager's message listeners,
 * and each new instance repeats that registration. showCallerInfo records peer and duration and
 * redraws the icons once a room is joined. The toggles flip CallManager state first, then read it
 * back to choose icon and toast.
 */
package com.calridex.audiochat.onevone.presenter;

import android.text.TextUtils;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.common.CallManager;
import com.calridex.audiochat.onevone.contract.CallViewContracts;
import com.calridex.audiochat.onevone.contract.CallingContract;
import com.calridex.audiochat.onevone.signal.CallSignaling;

import org.jetbrains.annotations.Nullable;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

public class CallingPresenter extends OVOBasePresenter implements CallingContract.Presenter {
    public static final String TAG = "CallingPresenter";
    private CallViewContracts.IconView view;
    private boolean headsetPlugged;

    public CallingPresenter(CallViewContracts.IconView view) {
        super(view);
        this.view = view;
        CallManager.getInstance().setVideoCall(false);
        CallManager.getInstance().registerMessageListeners();
    }

    @Override
    public void onReload() {

    }

    @Override
    public void hangUp(int roomId, @Nullable String reason) {
        // Only the exact reason "cancel_auto_call" sends a cancel signal; every other reason, null
        // included, sends a stop signal for the room.
        if (TextUtils.equals(reason, "cancel_auto_call")) {
            CallSignaling.sendCancelCall(reason);
        } else {
            CallSignaling.sendStopCall(roomId, reason);
        }
    }

    @Override
    public void startCall(int roomId) {
        CallManager.getInstance().startCall(roomId);
    }

    /**
     * 从聊天会话中点击呼叫，或者从会话列表点击呼叫
     */
    @Override
    public void showCallerInfo(String target, boolean isCaller, long duration) {
        // The duration is stored as the call duration only when it is non-zero.
        setCallDuration(duration);
        CallManager.getInstance().setPeer(target, isCaller);

        // Icons are redrawn only when CallManager reports the user is already in a room; before
        // that the view keeps whatever icons it had.
        if (CallManager.getInstance().isInRoom()) {
            refreshAudioButtons();
        }
    }

    public void setCallDuration(long duration) {
        if (0L != duration) {
            CallManager.getInstance().setCallDuration(duration);
        }
    }

    /**
     * The primary icon follows the mic flag and the secondary icon follows the speaker flag;
     * CallManager state is only read here, never changed.
     */
    private void refreshAudioButtons() {
        if (CallManager.getInstance().isSpeakerOn()) {
            view.setSecondaryIcon(R.drawable.btn_chat_handsfree_selector);
        } else {
            view.setSecondaryIcon(R.drawable.btn_chat_nohandsfree_selector);
        }
        if (CallManager.getInstance().isMicOn()) {
            view.setPrimaryIcon(R.drawable.btn_chat_voice_selector);
        } else {
            view.setPrimaryIcon(R.drawable.btn_chat_novoice_selector);
        }
    }

    @Override
    public void setMuted(boolean muted) {
        // headsetPlugged stores the muted argument; once it is true, toggleSpeaker ignores every
        // speaker toggle.
        headsetPlugged = muted;
        // isHeadsetPlugged returns false in this class, so the speaker button is refreshed exactly
        // when muted is false.
        if (!isHeadsetPlugged() && !muted) {
            updateSpeakerButton();
        }
    }

    /**
     * Syncs the secondary icon to the current isSpeakerOn state and writes the same value back
     * to CallManager.
     */
    private void updateSpeakerButton() {
        if (CallManager.getInstance().isSpeakerOn()) {
            view.setSecondaryIcon(R.drawable.btn_chat_handsfree_selector);
            CallManager.getInstance().setSpeakerOn(true);
        } else {
            view.setSecondaryIcon(R.drawable.btn_chat_nohandsfree_selector);
            CallManager.getInstance().setSpeakerOn(false);
        }
    }

    /**
     * Protected so a subclass can report a real headset state; here it is a constant false.
     */
    protected boolean isHeadsetPlugged() {
        return false;
    }

    @Override
    public void toggleMic() {
        // Each call flips the mic flag, so two calls restore the original state. The icon
        // and toast follow the new value.
        CallManager.getInstance().setMicOn(!CallManager.getInstance().isMicOn());
        // The branch reads the value back from CallManager after setting it, so the icon and toast
        // follow what CallManager holds.
        if (CallManager.getInstance().isMicOn()) {
            view.setPrimaryIcon(R.drawable.btn_chat_voice_selector);
            /* 开启麦克风 */
            UiUtils.showToastRes(R.string.call_mic_open);
        } else {
            view.setPrimaryIcon(R.drawable.btn_chat_novoice_selector);
            /* 关闭麦克风 */
            UiUtils.showToastRes(R.string.call_mic_close);
        }
    }

    @Override
    public void onCallFinished() {
    }

    @Override
    public void toggleSpeaker() {
        // When setMuted last received true, the toggle returns early, leaving speaker state, icon
        // and toast untouched.
        if (headsetPlugged) {
            com.orhanobut.logger.Logger.d("点击免提时，由于有耳机被过滤了");
            return;
        }

        CallManager.getInstance().setSpeakerOn(!CallManager.getInstance().isSpeakerOn());
        if (CallManager.getInstance().isSpeakerOn()) {
            /* 开启免提 */
            UiUtils.showToastRes(R.string.call_speaker_open);
            view.setSecondaryIcon(R.drawable.btn_chat_handsfree_selector);
        } else {
            view.setSecondaryIcon(R.drawable.btn_chat_nohandsfree_selector);
            /* 关闭免提 */
            UiUtils.showToastRes(R.string.call_speaker_close);
        }
        // Runs after the icon has already been set, so the secondary icon is set twice with the
        // same drawable, and setSpeakerOn is called again with the value just stored.
        updateSpeakerButton();
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy ------ ");
        super.onDestroy();

    }
}
