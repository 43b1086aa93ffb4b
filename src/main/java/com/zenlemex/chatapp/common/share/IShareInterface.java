package com.zenlemex.chatapp.common.share;

import org.jetbrains.annotations.Nullable;

/**
 * Common contract for a share channel: an install check and a launch.
 */
public interface IShareInterface {
    boolean isAppInstall();

    void start(@Nullable ShareCallback callback);
}
