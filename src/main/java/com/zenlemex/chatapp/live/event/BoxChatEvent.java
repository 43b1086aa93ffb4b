package com.zenlemex.chatapp.live.event;

/**
 * A line from a treasure box that the live room shows in its chat.
 */
public class BoxChatEvent {
    private final String message;

    public BoxChatEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
