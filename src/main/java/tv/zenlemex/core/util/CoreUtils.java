package tv.zenlemex.core.util;

import android.content.Context;

import androidx.annotation.StringRes;

/**
 * The app context and small UI helpers, as kept by {@link UiUtils}.
 */
public final class CoreUtils {

    private CoreUtils() {
    }

    public static Context getContext() {
        return UiUtils.getContext();
    }

    public static String getPackageName() {
        return UiUtils.getPackageName();
    }

    public static String getString(@StringRes int id) {
        return UiUtils.getString(id);
    }

    public static int getVersionCode(Context context) {
        return UiUtils.getVersionCode(context);
    }

    public static boolean isFastClick(long[] thresh) {
        return UiUtils.isRapidCall(thresh);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        UiUtils.runOnMainDelayed(runnable, delayMillis);
    }

    public static void showToast(@StringRes int resId) {
        UiUtils.showToastRes(resId);
    }
}
