package com.zenlemex.chatapp.common.jsbridge;

import org.jetbrains.annotations.NotNull;

/**
 * Callback that receives the name of a method to run.
 */
public interface JavascriptCall {
    void call(@NotNull String method);
}
