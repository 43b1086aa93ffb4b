package com.gj.basemodule.model;

/**
 * Opens the chat-room rank page, for the room roomId.
 */
public class OnJump2ChatRoomRank {
    private final String roomId;

    public OnJump2ChatRoomRank(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
