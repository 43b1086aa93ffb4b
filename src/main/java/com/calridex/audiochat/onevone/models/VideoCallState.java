package com.calridex.audiochat.onevone.models;

/**
 * The screens of a call, by the EXTRA_TYPE value the call page is started with: 1 a running call,
 * 2 an outgoing call that rings at the other side, 3 an incoming call.
 */
public enum VideoCallState {
    RUNNING(1),
    OUTGOING(2),
    INCOMING(3);

    private final int value;

    VideoCallState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
