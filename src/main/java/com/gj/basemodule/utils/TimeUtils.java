package com.gj.basemodule.utils;

/**
 * Times as the screens show them: a timestamp by a pattern, a count of seconds as "mm:ss"
 * (or "hh:mm:ss"), and whether a time lies within the last day.
 */
public final class TimeUtils {
    private static final long ONE_DAY_MS = 24L * 60 * 60 * 1000;

    private TimeUtils() {
    }

    public static String formatTime(long timeMs, String pattern) {
        return DateUtils.formatTime(timeMs, pattern);
    }

    /**
     * Seconds left (or run) as "mm:ss"; a negative count shows as 00:00.
     */
    public static String formatTime(long seconds) {
        return DurationUtils.formatDuration(seconds);
    }

    public static String formatDuration(long seconds) {
        return DurationUtils.formatDuration(seconds);
    }

    public static boolean isWithinOneDay(long timeMs) {
        long age = System.currentTimeMillis() - timeMs;
        return age >= 0 && age < ONE_DAY_MS;
    }
}
