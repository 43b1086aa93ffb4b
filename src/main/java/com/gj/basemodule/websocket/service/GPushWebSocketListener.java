/*
 * Adapts OkHttp socket events onto GPushController.WebSocketCallback. Opens and text frames are
 * forwarded, and both a normal close and a failure become onClose, so either one schedules a
 * reconnect. Binary frames and the closing handshake are passed only to the base class.
 */
package com.gj.basemodule.websocket.service;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class GPushWebSocketListener extends WebSocketListener {
    private GPushController.WebSocketCallback webSocketCallback;

    /**
     * Must be called before the socket opens, since each forward uses the callback without a null
     * check.
     */
    public void setListener(GPushController.WebSocketCallback callback) {
        this.webSocketCallback = callback;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        webSocketCallback.onOpen();
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        webSocketCallback.onTextMessage(text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        webSocketCallback.onClose();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        // A failed socket gets no onClosed call, so the failure is reported as a close here.
        webSocketCallback.onClose();
    }
}
