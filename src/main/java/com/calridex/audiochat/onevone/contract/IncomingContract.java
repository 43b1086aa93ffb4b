package com.calridex.audiochat.onevone.contract;

import com.gj.basemodule.base.BaseLifecycleView;
import com.gj.basemodule.base.BasePresenter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Contract between the incoming call screen and its presenter. The presenter answers, refuses or
 * hangs up the call and reports a timeout, an answer error or the end of the screen back.
 */
public interface IncomingContract {

    /**
     * What the presenter tells the screen.
     */
    interface ContractView extends BaseLifecycleView {
        /**
         * The call is over on this side and the screen closes.
         */
        void close();

        void onCallTimeout();

        void onAcceptError(String msg);
    }

    /**
     * The incoming call screen. The presenter's notices are passed to the screen's own handlers:
     * a timeout and the end of the screen to callTimeout, an answer error to answerErr.
     */
    interface View extends ContractView {
        void callTimeout();

        void refuseAutoPhoneResult();

        void refusePhoneResult(@NotNull String uid);

        void answerErr(@NotNull String msg);

        void answerPhoneResult(@NotNull String uid);

        @Override
        default void close() {
            callTimeout();
        }

        @Override
        default void onCallTimeout() {
            callTimeout();
        }

        @Override
        default void onAcceptError(String msg) {
            answerErr(msg == null ? "" : msg);
        }
    }

    interface Presenter extends BasePresenter {
        /**
         * 接听
         */
        void onCallAccepted(@NotNull String target);

        /**
         * 拒接
         */
        void onCallRejected(@NotNull String target, @Nullable String reason);

        /**
         * 挂断自动匹配的来电
         */
        void onHangUp(@NotNull String target, @Nullable String reason);
    }

    interface ContractPresenter extends Presenter {
    }
}
