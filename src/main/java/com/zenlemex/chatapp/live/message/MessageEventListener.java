package com.zenlemex.chatapp.live.message;

/**
 * Told about the state of a room's message socket (the room's messages themselves go through
 * MessageCenter to the room's LiveMessageHandler).
 */
public interface MessageEventListener {

    void onSocketOpen();

    /**
     * @param remote 1 when the server closed the socket, 0 when it was closed from this side
     */
    void onSocketClose(int code, String reason, int remote);
}
