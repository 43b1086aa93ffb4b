package com.zenlemex.chatapp.live.message;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Receives a room socket's events: each text frame goes to the room's message dispatcher (which
 * parses it by cmd and posts it to the room's handlers); open and close reach the listener on the
 * main thread.
 */
public class SocketCallback extends WebSocketListener {
    private final MessageEventListener listener;
    private final LiveMessageDispatcher dispatcher = new LiveMessageDispatcher();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean closedByRemote;

    public SocketCallback(MessageEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        closedByRemote = false;
        mainHandler.post(listener::onSocketOpen);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        dispatcher.onMessage(text);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // okhttp reports closing whenever the server's close frame arrives; close() returns false
        // when this side already sent its own close frame, so only a server-initiated close counts
        closedByRemote = webSocket.close(1000, null);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        final int remote = closedByRemote ? 1 : 0;
        mainHandler.post(() -> listener.onSocketClose(code, reason, remote));
    }
}
