package com.calridex.audiochat.onevone.contract;

import com.gj.basemodule.base.BaseLifecycleView;
import com.gj.basemodule.base.BasePresenter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Contract between the outgoing call screen and its presenter. The presenter reports a timeout or
 * error back through View.
 */
public interface CallUpContract {

    /**
     * What the presenter tells the calling screen: the ring timed out or the request failed.
     */
    interface ContractView extends BaseLifecycleView {
        void onCallTimeout();

        void onCallError(String msg);
    }

    interface View extends ContractView {

        /**
         * 呼叫超时
         */
        void callTimeout();

        /**
         * 呼叫出错
         *
         * @param msg 原因
         */
        void callErr(@NotNull String msg);

        @Override
        default void onCallTimeout() {
            callTimeout();
        }

        @Override
        default void onCallError(String msg) {
            callErr(msg == null ? "" : msg);
        }
    }

    /**
     * The uid arguments are declared not null. Extra may be null when refusing.
     */
    interface Presenter extends BasePresenter {

        /**
         * 呼叫通话
         *
         * @param uid 对方uid
         */
        void callPhone(@NotNull String uid);

        /**
         * 拒绝通话
         *
         * @param uid   对方uid
         * @param extra 附加数据
         */
        void refusePhone(@NotNull String uid, @Nullable String extra);
    }
}
