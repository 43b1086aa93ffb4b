package com.gj.basemodule.listener;

/**
 * A list screen told which state its loading layout shows (the SuperLoadingLayout states:
 * loading, empty, error, success).
 */
public interface LoadStateListener {
    void showState(int state);
}
