package com.gj.basemodule.utils;

/**
 * Points in time relative to now.
 */
public class TimeUtil {
    /**
     * The time (ms) the given number of days before now.
     */
    public static long getTimeBeforeDays(int days) {
        return System.currentTimeMillis() - days * DateUtil.MILLIS_PER_DAY;
    }
}
