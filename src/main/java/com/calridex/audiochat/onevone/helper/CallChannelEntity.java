/*
 * Holds a fixed channel id and display name as string constants, with one shared instance.
 */
package com.calridex.audiochat.onevone.helper;

public final class CallChannelEntity {

    public static final String CHANNEL_ID = "gj_call";
    public static final String CHANEL_NAME = "Call";

    public static final CallChannelEntity INSTANCE = new CallChannelEntity();

    private CallChannelEntity() {
    }
}
