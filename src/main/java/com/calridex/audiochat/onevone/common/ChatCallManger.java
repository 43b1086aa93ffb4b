package com.calridex.audiochat.onevone.common;

/**
 * The call manager as the call screens and the other parts name it. There is one call state in the
 * app, so getInstance hands out the shared CallManager, and a ChatCallListener is a
 * CallManager.CallListener under the names the call screens use.
 */
public final class ChatCallManger {

    private ChatCallManger() {
    }

    public static CallManager getInstance() {
        return CallManager.getInstance();
    }

    /**
     * Each CallManager callback is passed to the method of the call screen that handles it: a
     * reset finishes the call, a duration tick updates the time, a tip is shown as a toast, a
     * remote stream is played and a low balance shows the recharge prompt.
     */
    public interface ChatCallListener extends CallManager.CallListener {
        void onFinishCall();

        void updateTime(String time);

        boolean showToast(int type, String msg);

        void startPlayVideo(String streamID, boolean haveStream);

        void showMissCoin(String msg);

        @Override
        default void onCallReset() {
            onFinishCall();
        }

        @Override
        default void onDurationChanged(String duration) {
            updateTime(duration);
        }

        @Override
        default void onRemoteVideoAvailable(String userId, boolean available) {
            startPlayVideo(userId, available);
        }

        @Override
        default boolean onStopTip(int code, String tip) {
            return showToast(code, tip);
        }

        @Override
        default void onMissCoin(String msg) {
            showMissCoin(msg);
        }

        @Override
        default void onCallMessage(String msg) {
        }
    }
}
