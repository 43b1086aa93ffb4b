/*
 * Holds three fixed string codes naming why a call ended, plus one shared instance.
 */
package com.calridex.audiochat.onevone.models;

public final class EndReasons {
    public static final String TIMEOUT = "timeout";
    public static final String PHONE_CALL = "phone";
    public static final String CANCEL_AUTO_CALL = "cancel_auto_call";

    public static final EndReasons INSTANCE = new EndReasons();

    private EndReasons() {
    }
}
