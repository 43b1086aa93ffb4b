/*
 * Holds the intent extra keys for calls; each key's value is its own constant name, except LOG_ID,
 * which has no EXTRA_ prefix.
 */
package com.calridex.audiochat.onevone.activity;

public final class CallExtras {
    public static final String EXTRA_UID = "EXTRA_UID";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_ROOM_ID = "EXTRA_ROOM_ID";
    public static final String EXTRA_START_TIME = "EXTRA_START_TIME";
    public static final String EXTRA_IS_FROM = "EXTRA_IS_FROM";
    public static final String EXTRA_VIDEO_CALL = "EXTRA_VIDEO_CALL";
    public static final String EXTRA_ACCEPT_CALL_RESULT = "EXTRA_ACCEPT_CALL_RESULT";
    public static final String EXTRA_VIP_LEVEL = "EXTRA_VIP_LEVEL";
    public static final String EXTRA_MBID = "EXTRA_MBID";
    public static final String EXTRA_PRICE = "EXTRA_PRICE";
    /**
     * CallUpActivity reads this key as the literal "LOG_ID", so the two strings must stay equal.
     */
    public static final String LOG_ID = "LOG_ID";
    public static final String EXTRA_SOURCE = "EXTRA_SOURCE";
}
