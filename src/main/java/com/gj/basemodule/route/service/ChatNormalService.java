package com.gj.basemodule.route.service;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.gj.basemodule.listener.ResultListener;
import com.gj.basemodule.listener.RewardDialogListener;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.zenlemex.chatapp.model.RewardShowBean;

import java.util.List;

/**
 * The services of the chat app that other modules reach through ARouter: reward dialogs, web
 * pages, the task centre, the call state and the gift panels of a call.
 */
public interface ChatNormalService extends IProvider {
    void showRewardDialog(Context context, String targetId, List<RewardShowBean.RewardList> rewardMap, ResultListener listener);

    void openUrlWithListener(Context context, String url, ResultListener listener);

    boolean isRewardEnabled();

    void openUrl(Context context, String url, boolean enableReceiveTitle);

    void openTaskCenter(Context context);

    void showNotice(Context context, String title, String content, String confirmText, boolean showCancel, boolean cancelable);

    boolean isOneVOneBusy();

    Fragment createGiftPlayFragment(String toId);

    Fragment createGiftBottomSheet(String toId);

    /*
     * The same services under the names some callers use.
     */
    default void openWebPage(Context context, String url, boolean enableReceiveTitle) {
        openUrl(context, url, enableReceiveTitle);
    }

    default void toJumpWebView(Context context, String url, boolean enableReceiveTitle) {
        openUrl(context, url, enableReceiveTitle);
    }

    /**
     * The reward dialog of a task (the red envelope opened by its task ids), told to a
     * RewardDialogListener: the dialog made, the reward taken (the dialog closed after it), or
     * the opening failed (closed).
     */
    default void showRewardEnvelope(Context context, String taskIds, RewardDialogListener listener) {
        openUrlWithListener(context, taskIds, toResultListener(listener));
    }

    /**
     * The red envelope of a task with its rewards, told to a RewardDialogListener as in
     * showRewardEnvelope.
     */
    default void showRedEnvelope(Context context, String taskIds, List<RewardShowBean.RewardList> rewards, RewardDialogListener listener) {
        showRewardDialog(context, taskIds, rewards, toResultListener(listener));
    }

    static ResultListener toResultListener(RewardDialogListener listener) {
        return new ResultListener() {
            @Override
            public void onShow(Dialog dialog) {
                if (listener != null && dialog instanceof CommonDialog) {
                    listener.onDialogCreated((CommonDialog) dialog);
                }
            }

            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onReceived();
                }
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onClosed();
                }
            }
        };
    }

    default Fragment getGiftPlayFragment(String toId) {
        return createGiftPlayFragment(toId);
    }

    default Fragment getGiftPanelFragment(String toId) {
        return createGiftBottomSheet(toId);
    }
}
