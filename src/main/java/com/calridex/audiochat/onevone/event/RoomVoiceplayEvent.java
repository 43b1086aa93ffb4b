package com.calridex.audiochat.onevone.event;

import java.util.List;

/**
 * Posted while the voice room's audio runs: the uids of the users who are speaking right now.
 */
public final class RoomVoiceplayEvent {
    public final List<String> userIds;

    public RoomVoiceplayEvent(List<String> userIds) {
        this.userIds = userIds;
    }

    public List<String> getUserIds() {
        return userIds;
    }
}
