package com.gj.basemodule.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of millisecond timestamps: formatted by a pattern, whether a time is today, and whether a
 * cached time is more than a day old.
 */
public final class DateUtils {
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final long ONE_DAY_MS = 24L * 60 * 60 * 1000;

    private DateUtils() {
    }

    /**
     * A null or empty pattern gives "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatTime(long timeMs, String pattern) {
        String p = pattern == null || pattern.isEmpty() ? DEFAULT_PATTERN : pattern;
        return new SimpleDateFormat(p, Locale.getDefault()).format(new Date(timeMs));
    }

    public static String formatTimestamp(long timeMs, String pattern) {
        return formatTime(timeMs, pattern);
    }

    public static boolean isToday(long timeMs) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMs);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True when the time lies a day or more back (a never-saved 0 is expired).
     */
    public static boolean isExpired(long timeMs) {
        return System.currentTimeMillis() - timeMs >= ONE_DAY_MS;
    }
}
