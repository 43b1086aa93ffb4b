/*
 * Manages one OkHttp WebSocket connection, forwards its callbacks to a wrapped listener and
 * reconnects after failures. connect builds the client and socket lazily, and OkHttp then reports
 * through onOpen, onMessage, onClosing, onClosed or onFailure. Failures, abnormal closes and
 * failed sends go through scheduleReconnect, which posts a delayed message to restartHandler. The
 * handler may rotate host and port through switchHost, rebuilds the URL with buildUrl and calls
 * restartConnection, which re-enters connect. restartCount, the closing and closed flags and the
 * socket and client references are shared by all these paths, and destroy clears the listener,
 * which stops further connects.
 */
package com.gj.basemodule.websocket.engine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.lormedex.calridex.support.StringUtils;
import com.gj.basemodule.R;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;

import java.io.EOFException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONObject;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.NetworkUtils;
import tv.zenlemex.core.util.UiUtils;

public abstract class BaseWebSocketController extends WebSocketListener {
    /**
     * Standard WebSocket close codes. onClosing reconnects for any code other than CLOSE_NORMAL
     * and 1005, so 1001 triggers a retry.
     */
    public final static int CLOSE_NORMAL = 1000;     //正常关闭
    public final static int CLOSE_GOING_AWAY = 1001;

    private static final int MSG_RECONNECT = 1;
    private static final int MSG_RESET_COUNT = 2;
    /**
     * Delay in milliseconds before each queued MSG_RECONNECT runs.
     */
    private static int RECONNECT_DELAY = 2000;
    protected final String TAG = "BaseWebSocketEngine";

    private String currentUrl;
    private volatile OkHttpClient okHttpClient;
    private volatile WebSocket webSocket;
    private WebSocketListener listener;
    /**
     * Counts retry attempts. It starts at 5 so the first reconnect call is not blocked. onOpen
     * sets it to 0 and MSG_RESET_COUNT later sets it to 1, and each scheduleReconnect adds one
     * after posting MSG_RECONNECT.
     */
    public int restartCount = 5;

    protected boolean isEnabled() {
        return false;
    }

    public String host;
    public String port;
    public String uid;
    public String deviceType;
    /**
     * Set true in onOpen and false in onClosed and onFailure; isConnected reads it.
     */
    public AtomicBoolean connected = new AtomicBoolean(false);
    public boolean alternateHost = false;
    /**
     * closing suppresses message delivery while a close is under way and is cleared by onOpen and
     * onClosed. closed is set by close and cleared by connect, and it makes onFailure ignore the
     * failures a deliberate close causes.
     */
    private AtomicBoolean closing = new AtomicBoolean(false);
    private AtomicBoolean closed = new AtomicBoolean(false);

    /**
     * Created without a Looper, so it runs on the looper of the thread that constructs the
     * controller; retries run there rather than on OkHttp's threads.
     */
    @SuppressLint("HandlerLeak")
    private Handler restartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RECONNECT:
                    if (uid != null) {
                        // scheduleReconnect increments restartCount after posting, so the handler
                        // sees 3, 6, 9 and so on and rotates the host on every third consecutive
                        // retry. Example: a count of 2 at the second failure becomes 3, so that
                        // retry switches host.
                        if (restartCount % 3 == 0) {
                            Logger.warn(TAG, "失败次数是3的倍数，如果是社交socket，则切换域名, restartCount:"+restartCount);
                            switchHost();
                        }
                        // When uid is set, the URL is rebuilt, and alternateHost picks the
                        // template that carries the extra "1"; without a uid, the last currentUrl
                        // is reused.
                        if (alternateHost) {
                            currentUrl = buildUrl(host, port, "1");
                        } else {
                            currentUrl = buildUrl(host, port, "");
                        }
                    }
                    restartConnection(currentUrl);
                    break;

                case MSG_RESET_COUNT:
                    // Posted 3 seconds after onOpen. Setting 1 rather than 0 leaves reconnect
                    // allowed, because 1 is outside the blocked range of 2 to 4.
                    restartCount = 1;
                    break;
            }
        }
    };

    /**
     * Clearing listener makes connect, restartConnection and scheduleReconnect return early, so no
     * further reconnect is attempted. It also drops any pending MSG_RECONNECT and MSG_RESET_COUNT.
     * The socket itself stays open; disconnect is what closes it.
     */
    public void destroy() {
        listener = null;
        restartHandler.removeMessages(MSG_RECONNECT);
        restartHandler.removeCallbacksAndMessages(null);
        Logger.error(TAG, "BaseWebSocketEngine onDestroy ");
    }

    /** Whether this controller carries the app's push socket; GPushController says so. */
    protected boolean isPushSocket() {
        return false;
    }

    public BaseWebSocketController(WebSocketListener listener) {
        Logger.error(TAG, "BaseWebSocketEngine listener " + listener);
        this.listener = listener;
    }

    /**
     * Does nothing without network, without a listener or with a null URL. A URL that differs from
     * the current one first tears down the old connection, which sets closed. A new socket is
     * requested only when none exists, and success is reported later through onOpen, not here.
     */
    public synchronized void connect(String wsUri) {
        //网络不可用的时候不进行重连
        if (!NetworkUtils.isNetworkAvailable(UiUtils.getContext())) {
            return;
        }

        if (listener == null) {
            return;
        }
        Logger.debug(TAG, "mWebSocket start wsUri:" + wsUri + ",mUrl" + currentUrl, true);
        if (wsUri == null) return;

        //切换到新的url的时候,需要重新调用connect.
        if (currentUrl != null && !wsUri.equals(currentUrl)) {
            disconnect();
            Logger.debug(TAG, "关闭老的连接" + currentUrl, true);
        }
        currentUrl = wsUri;

        // close, onClosed and onFailure shut down the client's executor and null the client, so it
        // is rebuilt here with 10-second connect, write and read timeouts.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        if (webSocket == null) {
            Request request = new Request.Builder().url(wsUri).build();
            webSocket = okHttpClient.newWebSocket(request, BaseWebSocketController.this);
        }
        // Re-arms the onFailure handling that a previous close turned off.
        closed.set(false);

        Logger.debug(TAG, "mWebSocket start2 wsUri:" + wsUri, true);
    }

    /**
     * Ignored while restartCount is 2 to 4, the values reached during the first automatic retries.
     * Otherwise it restarts the count at 1, cancels the queued retry and connects at once.
     */
    public synchronized void reconnect(String wsUri) {
        if (restartCount > 1 && restartCount < 5) {
            return;
        }
        restartCount = 1;
        restartHandler.removeMessages(MSG_RECONNECT);
        restartConnection(wsUri);
    }

    /**
     * Stores the URL before calling connect so that connect does not see a changed URL and
     * disconnect the current socket.
     */
    public synchronized void restartConnection(String wsUri) {
        Logger.warn(TAG, "failReStart wsUri " + wsUri, true);
        if (listener == null) {
            return;
        }
        if (wsUri == null) {
            return;
        }
        currentUrl = wsUri;
        connect(wsUri);
    }

    /**
     * Sends {"cmd":"ping"} with flagError false, so a failed heartbeat schedules a reconnect
     * without showing a toast.
     */
    public synchronized void sendHeartBeat() {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "ping");
            boolean isSuccess = send(object.toString(), false);
            Logger.info(TAG, "sendHeartBeat ----------success : " + isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized boolean sendMessage(String msg) {
        return send(msg, true);
    }

    /**
     * Returns true only when OkHttp accepted the message for sending. With no socket, a refused
     * send or an exception, it schedules a reconnect, and flagError decides whether the
     * server-error toast is shown.
     */
    public synchronized boolean send(String msg, boolean flagError) {
        boolean success = false;
        if (webSocket == null) {
            if (flagError) {
                UiUtils.showToastRes(R.string.server_error);
            }
            scheduleReconnect();
        } else {
            try {
                success = this.webSocket.send(msg);
                Logger.debug(TAG, "send ------ " + msg + "----success:" + success, true);
                if (!success) {
                    if (flagError) {
                        UiUtils.showToastRes(R.string.server_error);
                    }
                    scheduleReconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                scheduleReconnect();
            }
        }
        return success;
    }

    /**
     * Cancels the pending retry first so that a queued MSG_RECONNECT cannot reopen the socket
     * after the normal close.
     */
    public void disconnect() {
        restartHandler.removeMessages(MSG_RECONNECT);
        close(CLOSE_NORMAL);
    }

    /**
     * Sets closed and closing before closing the socket, so the onFailure that follows is ignored
     * and late messages are dropped. Shutting down the executor and nulling both references makes
     * the next connect build a new client and socket.
     */
    public void close(int code) {
        closed.set(true);
        closing.set(true);
        Logger.warn(TAG, "close------code: " + code, true);

        if (webSocket != null) {
            webSocket.close(code, "");
            webSocket = null;
        }
        if (okHttpClient != null) {
            okHttpClient.dispatcher().executorService().shutdown();
            okHttpClient = null;
        }
    }

    public void reconnectCurrent() {
        reconnect(currentUrl);
    }

    public boolean isConnected() {
        return connected.get();
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        Logger.debug(TAG, "onOpen ------ response---- " + response.message(), true);
        // A successful open zeroes the retry count, cancels queued retries and schedules
        // MSG_RESET_COUNT, which sets the count to 1 after 3 seconds.
        restartCount = 0;
        restartHandler.removeMessages(MSG_RECONNECT);
        restartHandler.sendEmptyMessageDelayed(MSG_RESET_COUNT, 3000);
        if (listener != null) {
            listener.onOpen(webSocket, response);
        }

        // closing is cleared here because close and disconnect leave it set until the next
        // connection opens.
        connected.set(true);
        closing.set(false);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        Logger.info(TAG, "onMessage ------  text : " + text);
        // Messages that arrive after onClosing or close are dropped.
        if (listener != null && !closing.get()) {
            listener.onMessage(webSocket, text);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
        if (listener != null && !closing.get()) {
            listener.onMessage(webSocket, bytes);
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        Logger.error(TAG, "onClosing ------code: " + code);
        closing.set(true);
        if (listener != null) {
            listener.onClosing(webSocket, code, reason);
        }
        // 1000 and 1005 count as intentional closes. Any other code, for example 1001, triggers a
        // reconnect.
        if (code != CLOSE_NORMAL && code != 1005) {
            scheduleReconnect();
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        Logger.warn(TAG, "onClosed ------code: " + code, true);
        // Releases the socket and client so a later connect builds new ones. No reconnect is
        // scheduled here; that choice is made in onClosing.
        closing.set(false);

        if (listener != null) {
            listener.onClosed(webSocket, code, reason);
        }
        connected.set(false);
        this.webSocket = null;

        if (okHttpClient != null) {
            okHttpClient.dispatcher().executorService().shutdown();
            okHttpClient = null;
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        Logger.info(TAG, "onFailure ------ message : " + t, true);
        // Failures after close or disconnect are expected and ignored. EOFException failures also
        // return early and leave the state untouched.
        if (closed.get()) {
            Logger.debug(TAG, "onFailure ------ isClosed, do nothing.", true);
            return;
        }
        if (t instanceof EOFException) {
            //EOF exception引起的onFailure，不处理
            return;
        }
        if (listener != null) {
            listener.onFailure(webSocket, t, response);
        }
        connected.set(false);
        // Cancelling MSG_RESET_COUNT keeps the 0 set by onOpen when the socket fails within 3
        // seconds, so the next scheduleReconnect counts up from 0 rather than 1.
        restartHandler.removeMessages(MSG_RESET_COUNT);
        this.webSocket = null;
        if (okHttpClient != null) {
            okHttpClient.dispatcher().executorService().shutdown();
            okHttpClient = null;
        }
        scheduleReconnect();
    }

    /**
     * Posts one delayed MSG_RECONNECT unless there is no network or destroy has cleared the
     * listener. The network-error toast appears only when the count is exactly 3 before
     * incrementing, so it shows once per run of failures.
     */
    private synchronized void scheduleReconnect() {
        //网络不可用的时候不在进行重连
        if (!NetworkUtils.isNetworkAvailable(UiUtils.getContext())) {
            return;
        }
        Logger.info(TAG, "failToReStart RESTART_COUNT:" + restartCount + ",URL:" + currentUrl, true);

        if (listener == null) {
            //说明调用了destroy()
            Logger.warn(TAG, "failToReStart mWebSocketListener为空，说明destroy了，就不再重连");
            return;
        }

        if (restartCount == 3) {
            showNetworkError();
        }
        // Nulling the socket makes connect create a new one when the retry runs.
        webSocket = null;
        restartHandler.sendEmptyMessageDelayed(MSG_RECONNECT, RECONNECT_DELAY);
        restartCount++;
    }

    /**
     * Moves host and port to the other of the first two configured endpoints, each a "host:port"
     * string split at the colon, and records the choice with setLastWs. Example: with ["a:80",
     * "b:81"], host a and port 80 match at index 0, so host becomes b and port 81. A match at any
     * other index returns to the first entry. An unlisted pair that matches lastWs also returns to
     * the first entry.
     */
    private void  switchHost(){
        int index = -1;
        for (int i = 0; i < AppConfig.getInstance().getWs().size(); i++) {
            String wsUrl = AppConfig.getInstance().getWs().get(i);
            // Matching uses contains, so host "a" with port "8" would also match "ab:80"; the
            // first match wins.
            if (wsUrl.contains(host)&&wsUrl.contains(port)){
                index = i;
                break;
            }
        }
        if (index>-1){
            if(index == 0){
                String nextUrl = AppConfig.getInstance().getWs().get(1);
                host = nextUrl.split(":")[0];
                port = nextUrl.split(":")[1];
                AppConfig.getInstance().setLastWs(nextUrl);
            }else{
                String previousUrl = AppConfig.getInstance().getWs().get(0);
                host = previousUrl.split(":")[0];
                port = previousUrl.split(":")[1];
                AppConfig.getInstance().setLastWs(previousUrl);
            }
        }else{
            if (AppConfig.getInstance().getLastWs().contains(host)&&AppConfig.getInstance().getLastWs().contains(port)){
                String previousUrl = AppConfig.getInstance().getWs().get(0);
                host = previousUrl.split(":")[0];
                port = previousUrl.split(":")[1];
                AppConfig.getInstance().setLastWs(previousUrl);
            }
        }
    }

    public void showNetworkError() {
        UiUtils.showToast(UiUtils.getString(R.string.net_err_not_force));
    }

    /**
     * A missing uid or deviceType is filled with a fixed default and stored in its field, so later
     * calls reuse it. A null or empty ext selects the four-argument PUSH_MESSAGE_URL template;
     * otherwise PUSH_MESSAGE_RE_URL receives ext as its fifth argument.
     */
    public String buildUrl(String host, String port, String ext) {
        if (uid == null) {
            uid = "xxx";
        }
        if (deviceType == null) {
            deviceType = "-1";
        }
        String url = "";
        if (StringUtils.isNullOrEmpty(ext)) {
            url = String.format(Constants.PUSH_MESSAGE_URL, host, port, uid, deviceType);
        } else {
            url = String.format(Constants.PUSH_MESSAGE_RE_URL, host, port, uid, deviceType, ext);
        }
        return url;
    }
}
