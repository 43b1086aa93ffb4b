/*
 * Singleton that maps a raw int to a VideoCallState.
 */
package com.calridex.audiochat.onevone.models;

import org.jetbrains.annotations.NotNull;

public final class VideoCallStates {
    public static final VideoCallStates INSTANCE = new VideoCallStates();

    private VideoCallStates() {
    }

    @NotNull
    public final VideoCallState of(int state) {
        if (state == VideoCallState.INCOMING.getValue()) {
            return VideoCallState.INCOMING;
        }
        if (state == VideoCallState.OUTGOING.getValue()) {
            return VideoCallState.OUTGOING;
        }
        return VideoCallState.RUNNING;
    }
}
