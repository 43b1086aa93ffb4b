package com.calridex.audiochat.onevone.event;

/**
 * Posted by the running video call once its page is up, with the uid of the peer the call is with.
 */
public final class SourceEvent {
    public final String uid;

    public SourceEvent(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
