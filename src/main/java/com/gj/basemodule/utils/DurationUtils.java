package com.gj.basemodule.utils;

/**
 * Call durations as the call screens and the call log show them: "mm:ss", or "hh:mm:ss" from one
 * hour on.
 */
public final class DurationUtils {
    private DurationUtils() {
    }

    public static String formatDuration(long seconds) {
        long ms = Math.max(0, seconds) * 1000L;
        int type = seconds >= 3600 ? DateUtil.FORMAT_HOUR_MINUTE_SECOND : DateUtil.FORMAT_MINUTE_SECOND;
        return DateUtil.formatDurationWithSeparator(ms, type, ":");
    }
}
