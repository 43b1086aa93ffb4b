package com.gj.basemodule.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts how long a profile page is on screen and reports the page's target once the stay reaches
 * the page-stay threshold (TimerSettingsHelper, in seconds). Time in the background does not
 * count: start/resume count on, pause holds the time stayed so far, stop/destroy end it.
 */
public class PageStayTimeManager {

    public interface StayTimeReporter {
        void reportStayTime(String targetId);
    }

    private final String targetId;
    private final StayTimeReporter reporter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reportTask = this::report;
    private long stayedMs;
    private long resumedAt = -1;
    private boolean reported;
    private boolean stopped;

    public PageStayTimeManager(String targetId, StayTimeReporter reporter) {
        this.targetId = targetId;
        this.reporter = reporter;
    }

    public void start() {
        resume();
    }

    public void resume() {
        if (reported || stopped || resumedAt >= 0) {
            return;
        }
        resumedAt = SystemClock.elapsedRealtime();
        long left = TimerSettingsHelper.getPageStayTimeThreshold() * 1000L - stayedMs;
        handler.postDelayed(reportTask, Math.max(0, left));
    }

    public void pause() {
        if (resumedAt < 0) {
            return;
        }
        stayedMs += SystemClock.elapsedRealtime() - resumedAt;
        resumedAt = -1;
        handler.removeCallbacks(reportTask);
    }

    public void stop() {
        pause();
        stopped = true;
    }

    public void destroy() {
        stop();
    }

    private void report() {
        resumedAt = -1;
        reported = true;
        if (reporter != null) {
            reporter.reportStayTime(targetId);
        }
    }
}
