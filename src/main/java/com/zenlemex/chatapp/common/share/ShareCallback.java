package com.zenlemex.chatapp.common.share;

import org.jetbrains.annotations.Nullable;

/**
 * Outcome of one share. shareType is the platform number used throughout the share code: 1 WeChat,
 * 2 WeChat Moments, 3 Weibo, 4 QQ, 5 QZone.
 */
public interface ShareCallback {
    void onStart(int shareType);

    void onSuccess(int shareType);

    void onCancel(int shareType);

    void onError(int shareType, @Nullable Throwable t);

    /**
     * Called after a share has ended, whatever its outcome.
     */
    default void onFinish(int shareType) {
    }

    /**
     * The platform's app is not installed, so nothing was shared; reported as an error without a
     * cause.
     */
    default void fail(int shareType) {
        onError(shareType, null);
    }
}
