package com.calridex.audiochat.onevone.models;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006\u00a8\u0006\u0007", d2 = {"Lcom/calridex/audiochat/onevone/models/VideoCallStates;", "", "()V", "of", "Lcom/calridex/audiochat/onevone/models/VideoCallState;", "state", "", "audiochat_release"})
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
