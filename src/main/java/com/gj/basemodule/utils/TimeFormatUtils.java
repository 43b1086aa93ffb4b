package com.gj.basemodule.utils;

/**
 * A count of seconds as a clock text, "mm:ss" (or "hh:mm:ss" from one hour on).
 */
public final class TimeFormatUtils {
    private TimeFormatUtils() {
    }

    public static String formatSeconds(long seconds) {
        return DurationUtils.formatDuration(seconds);
    }
}
