package tv.zenlemex.core.util;

import android.app.Activity;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * Guards a screen where credentials are typed: while it runs the window is kept out of
 * screenshots and screen recordings (FLAG_SECURE).
 */
public class SafetyChecker {

    private WeakReference<Activity> activityRef;

    /**
     * Guards the activity until stop().
     */
    public void start(Activity activity) {
        activityRef = new WeakReference<>(activity);
        check(activity);
    }

    /**
     * Guards the activity's window for as long as the window lives.
     */
    public void check(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public void stop() {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        activityRef = null;
    }
}
