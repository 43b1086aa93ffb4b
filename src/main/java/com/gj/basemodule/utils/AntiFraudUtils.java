package com.gj.basemodule.utils;

/**
 * The anti-fraud tip of the chats is shown at most once a day.
 */
public class AntiFraudUtils {

    public static final long COOLDOWN_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * True while the last tip, shown at lastHintTime (millis, 0 for never), is less than a day
     * old.
     */
    public static boolean isWithinCooldown(long lastHintTime) {
        if (lastHintTime <= 0) {
            return false;
        }
        long elapsed = System.currentTimeMillis() - lastHintTime;
        return elapsed >= 0 && elapsed < COOLDOWN_MILLIS;
    }
}
