/*
 * Records which activities resume while a captcha runs, under a random session id. Calls are
 * synchronized on the single shared instance, so the trail stays consistent across threads.
 * startTracking() must come first: until then resumes are not recorded and the session is empty.
 */
package com.geetest.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.UUID;

/**
 * Follows the app's activities while a captcha runs: startTracking() starts a tracking session,
 * stopTracking() ends it, getSession() names the session (sent with the ajax request) and the
 * screens visited in it.
 */
public class LifecycleManager implements Application.ActivityLifecycleCallbacks {
    private static final LifecycleManager instance = new LifecycleManager();
    private String session = "";
    private final StringBuilder trail = new StringBuilder();
    private boolean tracking;

    public static LifecycleManager getInstance() {
        return instance;
    }

    public synchronized String getSession() {
        // For example "3f2a…|MainActivity,LoginActivity"; without visited screens only the id is
        // returned.
        return trail.length() == 0 ? session : session + "|" + trail;
    }

    /**
     * Keeps the session and trail, so getSession() still reports them after tracking ends.
     */
    public synchronized void stopTracking() {
        tracking = false;
    }

    /**
     * Each start makes a fresh id and clears the old trail.
     */
    public synchronized void startTracking() {
        tracking = true;
        session = UUID.randomUUID().toString();
        trail.setLength(0);
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        if (tracking) {
            // The comma goes only between names, never before the first.
            if (trail.length() > 0) {
                trail.append(',');
            }
            trail.append(activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
