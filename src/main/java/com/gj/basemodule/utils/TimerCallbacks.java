package com.gj.basemodule.utils;

import tv.zenlemex.core.log.Logger;

/**
 * The task that the auto-call timer (TimerManager) runs when its slot comes. A call that has just
 * ended sets a fresh one and resets the timer, so the next slot counts from then.
 */
public final class TimerCallbacks {
    private static final String TAG = "TimerSys";

    private TimerCallbacks() {
    }

    public static TimerManager.TimerTaskCallback create() {
        final long createdAt = System.currentTimeMillis();
        return () -> Logger.info(TAG, "auto call slot reached, "
                + (System.currentTimeMillis() - createdAt) / 1000 + "s after the last call ended");
    }
}
