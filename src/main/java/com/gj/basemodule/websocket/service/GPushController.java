/*
 * Keeps one push WebSocket connection for the process and relays its events to one remote
 * IGPushCallback. getInstance creates the GPushWebSocketListener first, and the constructor hooks
 * into it. An open resets the reconnect delay, notifies the client and starts the heartbeat, while
 * a close posts a delayed reconnect. Sends and reconnects run one at a time on a single
 * HandlerThread. The url field links them: disconnect clears it, so a pending reconnect then does
 * nothing.
 */
package com.gj.basemodule.websocket.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.lormedex.calridex.push.aidl.IGPushCallback;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.websocket.engine.BaseWebSocketController;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.WebSocketListener;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.JsonUtils;

public class GPushController extends BaseWebSocketController {

    private static final String TAG = "GPushController";

    private static final int MSG_SEND = 1;
    private static final int MSG_RECONNECT = 8;

    /**
     * Read by the reconnect message when that message runs; disconnect sets it to null so no
     * further reconnect is made.
     */
    public String url = "";

    private MessageHandler handler;
    private IGPushCallback callback;
    private String sessionId;
    /**
     * Only read when the four-argument connect builds its URL, so setCalling must come first to
     * take effect.
     */
    private boolean calling;

    private static final int HEARTBEAT_INTERVAL = 60 * 1000;
    private Timer heartbeatTimer;
    private static GPushController instance;
    private static GPushWebSocketListener webSocketListener;
    /**
     * Milliseconds before the next reconnect: each close schedules with the current value and then
     * adds 5000, and each open resets it to 5000. Three closes with no open between them give
     * delays of 5000, 10000 and 15000 ms.
     */
    private static int reconnectDelay = 5000;

    private GPushController(WebSocketListener listener) {
        super(listener);
        HandlerThread handlerThread = new HandlerThread("MsgHandler");
        handlerThread.start();
        handler = new MessageHandler(handlerThread.getLooper());

        // Uses the static listener, which getInstance assigns just before calling this
        // constructor.
        webSocketListener.setListener(new WebSocketCallback() {
            @Override
            public void onOpen() {
                Logger.debug(TAG, "mGPushWSHandler -- onOpen ---- ");
                reconnectDelay = 5000;
                if (callback != null) {
                    try {
                        callback.onConnected();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // Does nothing if a timer already exists, so repeated opens do not stack timers.
                startHeartbeat();
            }

            @Override
            public void onClose() {
                Logger.debug(TAG, "mGPushWSHandler -- onClose ---- ");
                handler.sendEmptyMessageDelayed(MSG_RECONNECT, reconnectDelay);
                reconnectDelay = reconnectDelay + 5000;

                if (callback != null) {
                    try {
                        callback.onDisconnected();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onTextMessage(String text) {
                // Parsed only for logging; the raw text is forwarded below whatever errno holds.
                Result payloadForDiagnostic = JsonUtils.getInstance().fromJson(text, Result.class);
                if ("-100".equals(payloadForDiagnostic.errno)) {
                    Logger.info(TAG, "mGPushWSHandler -- onTextMessage ----  cmd -100", true);
                }
                if (!"0".equals(payloadForDiagnostic.errno)) {
                    Logger.debug(TAG, "mGPushWSHandler -- onTextMessage --- cmd = "
                            + payloadForDiagnostic.errno + "  payload = "
                            + text, true);
                }

                Logger.info(TAG, "mGPushWSHandler -- onTextMessage payload---- " + text);

                // With no client registered yet the message is dropped; client RemoteExceptions
                // are printed, not rethrown.
                if (callback != null) {
                    try {
                        callback.onMessage(text);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static GPushController getInstance() {
        if (instance == null) {
            synchronized (GPushController.class) {
                if (instance == null) {
                    webSocketListener = new GPushWebSocketListener();
                    instance = new GPushController(webSocketListener);
                }
            }
        }
        return instance;
    }

    @Override
    protected boolean isPushSocket() {
        return true;
    }

    public void setCallback(IGPushCallback gPushCallback) {
        callback = gPushCallback;
    }

    public void connect(String url) {
        this.url = url;
        Logger.debug(TAG, "connect ---- url --- " + url);
        super.connect(url);
    }

    /**
     * sessionId is stored, but buildUrl gets only the host, the port and the calling flag.
     */
    public void connect(String saskHost, String port, String sphpsessid, String suid) {
        this.host = saskHost;
        this.port = port;
        this.sessionId = sphpsessid;
        this.uid = suid;
        url = buildUrl(host, this.port, calling ? "1" : "");

        Logger.debug(TAG, "connect ---- url --- " + url);
        super.connect(url);
    }

    public void reconnect(String url) {
        Logger.debug(TAG, "reConnect ---- url --- " + url);
        if (url != null) {
            super.reconnect(url);
        }
    }

    public void disconnect() {
        Logger.debug(TAG, "disConnect", true);
        // Cleared before the base disconnect, so the MSG_RECONNECT posted by any later close finds
        // null and is skipped; nulling the timer lets the next open start a fresh heartbeat.
        url = null;
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        super.disconnect();
    }

    public void sendMsg(String content) {
        Logger.debug(TAG, "sendMsg ---- msg --- " + content);
        // The send runs later on the handler thread; the caller gets no result or error back.
        handler.sendMessage(handler.obtainMessage(MSG_SEND, content));
    }

    public void startHeartbeat() {
        if (heartbeatTimer == null) {
            // First beat at once, then every 60000 ms on the Timer's own thread until disconnect
            // cancels it.
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Logger.debug(TAG, "heartMsg run --- ");
                    sendHeartBeat();
                }
            }, 0, HEARTBEAT_INTERVAL);
        }
    }

    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only MSG_SEND and MSG_RECONNECT are handled here; other codes go no further in this handler.
            switch (msg.what) {
                case MSG_SEND:
                    try {
                        // Failures are logged and swallowed, so one bad send does not stop later
                        // queued ones.
                        GPushController.this.sendMessage(msg.obj.toString());
                    } catch (Exception e) {
                        Logger.info(TAG, e.getMessage());
                    }
                    break;
                case MSG_RECONNECT:
                    // Reads url when the message is handled, not when it was posted.
                    GPushController.this.reconnect(GPushController.this.url);
                    break;
            }
        }
    }

    public void setCalling(boolean isCalling) {
        calling = isCalling;
    }

    interface WebSocketCallback {
        void onOpen();

        void onTextMessage(String text);

        void onClose();
    }
}
