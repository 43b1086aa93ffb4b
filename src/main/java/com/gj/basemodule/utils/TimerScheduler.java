/*
 * Repeats a task on the main looper: schedule first cancels any earlier run, then posts a wrapper
 * that runs the task and re-posts itself every periodMs, so the first run comes one period after
 * scheduling. cancel removes the pending post and clears repeating.
 */
package com.gj.basemodule.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task again and again on the main thread at a fixed period, for {@link MainTimer}.
 */
public class TimerScheduler {
    private final Handler handler;
    private Runnable repeating;

    private TimerScheduler(Handler handler) {
        this.handler = handler;
    }

    public static TimerScheduler create() {
        return new TimerScheduler(new Handler(Looper.getMainLooper()));
    }

    public void schedule(Runnable task, long periodMs) {
        cancel();
        repeating = new Runnable() {
            @Override
            public void run() {
                task.run();
                // A task that calls cancel or schedule replaces or clears repeating, so this check
                // keeps the old wrapper from posting itself again.
                if (repeating == this) {
                    handler.postDelayed(this, periodMs);
                }
            }
        };
        handler.postDelayed(repeating, periodMs);
    }

    public void cancel() {
        if (repeating != null) {
            handler.removeCallbacks(repeating);
            repeating = null;
        }
    }
}
