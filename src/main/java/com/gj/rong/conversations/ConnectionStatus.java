/*
 * Immutable result of a connection attempt: a success flag, plus a failure message that the
 * constructor accepts as null.
 */
package com.gj.rong.conversations;

import org.jetbrains.annotations.Nullable;

public final class ConnectionStatus {
    private final boolean isSuccess;
    @Nullable
    private final String failMsg;

    public ConnectionStatus(boolean isSuccess, @Nullable String failMsg) {
        this.isSuccess = isSuccess;
        this.failMsg = failMsg;
    }

    public final boolean isSuccess() {
        return this.isSuccess;
    }

    @Nullable
    public final String getFailMsg() {
        return this.failMsg;
    }
}
