package com.gj.basemodule.utils;

import android.app.Activity;

import com.gj.basemodule.BaseApp;

import java.util.HashSet;
import java.util.Set;

/**
 * The main screen's repeating timer (every 180 s): it can be started, suspended while the app is
 * in the background, resumed and released. A tick is skipped while one of the ignored pages (by
 * simple class name) is on top.
 */
public class MainTimer {
    public static final long DEFAULT_PERIOD_MS = 180_000L;

    private static final MainTimer INSTANCE = new MainTimer();

    private final Set<String> ignoredPages = new HashSet<>();
    private TimerScheduler scheduler;
    private Runnable task;
    private boolean running;
    private boolean suspended;

    public static MainTimer getInstance() {
        return INSTANCE;
    }

    public void setScheduler(TimerScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public MainTimer addIgnoredPage(String simpleClassName) {
        ignoredPages.add(simpleClassName);
        return this;
    }

    public void setTask(Runnable task) {
        this.task = task;
    }

    /**
     * Starts ticking; false when there is no scheduler or task to run.
     */
    public boolean start() {
        if (scheduler == null || task == null) {
            return false;
        }
        scheduler.schedule(this::tick, DEFAULT_PERIOD_MS);
        running = true;
        suspended = false;
        return true;
    }

    private void tick() {
        if (!running || suspended) {
            return;
        }
        Object top = BaseApp.getCurrentActivityRef() == null ? null : BaseApp.getCurrentActivityRef().get();
        if (top instanceof Activity && ignoredPages.contains(top.getClass().getSimpleName())) {
            return;
        }
        task.run();
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void suspend() {
        if (!running) {
            return;
        }
        suspended = true;
        if (scheduler != null) {
            scheduler.cancel();
        }
    }

    /**
     * Goes on ticking after suspend; false when the timer was not running or can't restart.
     */
    public boolean resume() {
        if (!running) {
            return false;
        }
        if (!suspended) {
            return true;
        }
        return start();
    }

    /**
     * Stops ticking; the ignored pages and the task are kept for the next start.
     */
    public void release() {
        if (scheduler != null) {
            scheduler.cancel();
        }
        running = false;
        suspended = false;
    }

    /**
     * Stops ticking and forgets the task, the scheduler and the ignored pages.
     */
    public void destroy() {
        release();
        scheduler = null;
        task = null;
        ignoredPages.clear();
    }
}
