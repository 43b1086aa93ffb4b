/*
 * Gives app code one entry point to the push service. It binds GPushService, keeps its
 * IGPushService proxy, and registers a callback stub that hands incoming text to WebSocketClient
 * and posts connection state on EventBus. The normal order is bindMessageService, then
 * onServiceConnected, which stores the proxy, registers the stub and calls connect. Connect,
 * reconnect and connectIfNeeded make no connection unless a login flag is set, and they take the
 * session id and uid from HTTP cookies. When a call through the proxy throws, several methods
 * rebind the service with the stored context. Any network change other than no connection runs
 * connectIfNeeded.
 */
package com.gj.basemodule.websocket.service;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lormedex.calridex.event.ConnectionStateEvent;
import com.lormedex.calridex.push.aidl.IGPushCallback;
import com.lormedex.calridex.push.aidl.IGPushService;
import com.lormedex.calridex.support.StringUtils;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.R;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.NetWorkChangeManger;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.HttpManager;
import com.gj.basemodule.websocket.WebSocketClient;


import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.NetworkUtils;
import tv.zenlemex.core.util.UiUtils;

public class GPushManager {
    private static final String TAG = "GPushManager";
    private static GPushManager instance;
    private Context context;
    private IGPushService pushService;
    private GPushServiceConnection serviceConnection;
    /**
     * Receives calls back from the service: text goes straight to WebSocketClient, and each
     * connect or disconnect is posted as a ConnectionStateEvent carrying true or false.
     */
    IGPushCallback.CallbackStub callback = new IGPushCallback.CallbackStub() {

        @Override
        public void onMessage(String msg) {
            webSocketClient.onMessage(msg);
        }

        @Override
        public void onConnected() {
            EventBus.getDefault().post(new ConnectionStateEvent(true));

        }

        @Override
        public void onDisconnected() {
            EventBus.getDefault().post(new ConnectionStateEvent(false));
        }
    };
    private final WebSocketClient webSocketClient;

    private GPushManager() {
        webSocketClient = new WebSocketClient();
        // Subscribes to network changes for the life of the singleton, so creating the manager
        // also arms reconnection on network return.
        registerNetworkListener();
    }

    public static GPushManager getInstance() {
        if (instance == null) {
            synchronized (GPushManager.class) {
                if (instance == null) {
                    instance = new GPushManager();
                }
            }
        }
        return instance;

    }

    public void bindMessageService(Context context) {
        Logger.debug(TAG, "bindMessageService  begin");
        // A bound proxy that reports a live socket means nothing needs doing; with no proxy,
        // isRunning is false and binding goes ahead.
        if (isRunning()) {
            Logger.debug(TAG, "bindMessageService service is running, do nothing");
            return;
        }
        // Drops the previous binding through the context that made it before replacing both.
        if (serviceConnection != null && this.context != null) {
            try {
                this.context.unbindService(serviceConnection);
            } catch (Exception e) {
                Logger.info(TAG, "unbindService failed:" + e.getMessage(), true);
            }
        }
        this.context = context;
        serviceConnection = new GPushServiceConnection();

        Intent intent = new Intent(this.context, GPushService.class);
        try {
            // The service is started as well as bound, so it keeps running after this binding is
            // removed; a failure here is only logged.
            this.context.startService(intent);
            this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger.info(TAG, "开启服务 GPushService 失败了", true);
        }
    }

    public void sendMessage(String msg) {
        sendMessageWithToast(msg, true);
    }

    public void connect() {
        // Proceeds when either the account login flag or the local login flag is set.
        if (!UserInfoConfig.getInstance().isLogin && !AppLocalConfig.getInstance().isLocalLogin) {
            Logger.info("mmm", "没有登录就不要连接socket");
            return;
        }
        Logger.info("mmm", "有登录，可以连接socket");

        try {
            // Without a proxy this is a no-op; onServiceConnected calls it once binding completes.
            if (pushService != null) {
                String sessionId = HttpManager.getInstance().getCookie("PHPSESSID");
                String uid = HttpManager.getInstance().getCookie("uid");
                Logger.debug(TAG, "connect uid:" + uid, true);
                // The URL arguments are null because the service picks the server from AppConfig
                // itself.
                pushService.connectWithAuth(null, null, sessionId, uid);
            }
        } catch (Exception e) {
            Logger.info(TAG, "connect failed:" + e.getMessage(), true);
            e.printStackTrace();
        }
    }

    public void setCalling(boolean isCalling) {
        try {
            if (pushService != null) {
                pushService.setCalling(isCalling);
            }
        } catch (RemoteException e) {
            Logger.info(TAG, "setCalling failed:" + e.getMessage(), true);
            e.printStackTrace();
        }
    }

    public void connectIfNeeded() {
        if (!UserInfoConfig.getInstance().isLogin && !AppLocalConfig.getInstance().isLocalLogin) {
            Logger.info("mmm", "没有登录就不要连接socket");
            return;
        }
        Logger.info("mmm", "有登录，可以连接socket");
        try {
            if (!isRunning()) {
                String sessionId = HttpManager.getInstance().getCookie("PHPSESSID");
                String uid = HttpManager.getInstance().getCookie("uid");
                // Without a session cookie no authenticated connect is tried.
                if (StringUtils.isNullOrEmpty(sessionId)) {
                    return;
                }

                // Clears the service-side url and heartbeat timer before a fresh connect, which
                // the service skips if a socket is already live.
                disconnect();

                // pushService is not checked here: if no proxy is bound, the call throws and the
                // catch below rebinds, after which onServiceConnected connects.
                pushService.connectWithAuth(null, null, sessionId, uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (context != null) {
                bindMessageService(context.getApplicationContext());
            }
        }
    }

    public void reconnect() {
        if (!UserInfoConfig.getInstance().isLogin && !AppLocalConfig.getInstance().isLocalLogin) {
            Logger.info("mmm", "没有登录就不要连接socket");
            return;
        }
        Logger.info("mmm", "有登录，可以连接socket");
        String lastWS = AppConfig.getInstance().getLastWs();
        // Uses the last server if it is still configured, else the first entry, so the list must
        // not be empty. Each entry must be host:port, since index 1 is read; for example,
        // host:9000 gives host and 9000.
        if (!AppConfig.getInstance().getWs().contains(lastWS)) {
            lastWS = AppConfig.getInstance().getWs().get(0);
        }
        String[] commaSeparatedStrings = lastWS.split(":");
        String socketUrl = commaSeparatedStrings[0];
        String socketPort = commaSeparatedStrings[1];

        try {
            if (pushService != null) {
                Logger.debug(TAG, "reConnect ip : " + socketUrl + " port: " + socketPort, true);
                pushService.reconnect(buildMessageUrl(socketUrl, socketPort));

            }
        } catch (RemoteException e) {
            Logger.info(TAG, "reConnect failed:" + e.getMessage(), true);
            e.printStackTrace();
        }
    }

    public void disconnect() {
        try {
            if (pushService != null) {
                Logger.debug(TAG, "socket disConnect ", true);
                pushService.disconnect();
            }
        } catch (RemoteException e) {
            Logger.info(TAG, "disConnect failed:" + e.getMessage(), true);
            e.printStackTrace();
        }
    }

    /**
     * Returns false both when no proxy is bound and when the remote call fails.
     */
    public boolean isRunning() {
        try {
            if (pushService != null) {
                return pushService.isRunning();
            }
        } catch (RemoteException e) {
            Logger.info(TAG, "isRunning failed:" + e.getMessage(), true);
            e.printStackTrace();
        }
        return false;
    }

    private String buildMessageUrl(String imUrl, String port) {
        String lsSessionId = HttpManager.getInstance().getCookie("PHPSESSID");
        String lsUid = HttpManager.getInstance().getCookie("uid");
        // Missing cookies are replaced by fixed defaults, so the format call always gets four
        // non-null values.
        if (lsSessionId == null) {
            lsSessionId = "xxx";
        }
        if (lsUid == null) {
            lsUid = "-1";
        }
        Logger.debug(TAG, "getMessageUrl ip : " + imUrl + " port: " + port
                + " lsUid: " + lsUid, true);

        return String.format(Constants.PUSH_MESSAGE_URL, imUrl, port, lsSessionId, lsUid);
    }

    class GPushServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            Logger.debug(TAG, "onServiceConnected() called with: name = ["
                    + name
                    + "]", true);

            // This checks the proxy held before the assignment below; on a first bind that proxy
            // is null, so the check is false and setup continues.
            if (isRunning()) {
                Logger.debug(TAG, "onServiceConnected - service is connected, do nothing", true);
                return;
            }

            pushService = IGPushService.Stub.asInterface(service);
            try {
                pushService.registerCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Connects only after the callback is registered, so the first connection events reach
            // this manager.
            connect();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug(TAG, "MessageServiceConnection  ----- onServiceDisconnected", true);
            // The old proxy is asked to disconnect, and any RemoteException is only logged; then
            // the proxy is dropped, so the guarded calls do nothing until a rebind.
            disconnect();
            pushService = null;
        }
    }


    @SuppressLint("CheckResult")
    private void registerNetworkListener() {
        //网络变化监听
        NetWorkChangeManger.build(UiUtils.getContext()).getNetworkChangeObserve().subscribe(integer -> onNetworkChanged(integer));
    }

    private static void onNetworkChanged(Integer integer) throws Exception {
        // Any network state other than no connection triggers a conditional reconnect.
        if (integer != NetWorkChangeManger.NetWorkChangeEvent.NET_NO_CONNECTED) {
            getInstance().connectIfNeeded();
        }
    }

    public void recoverConnection() {
        if (pushService != null) {
            try {
                // On the service side this sends a heartbeat; if the call throws, the service is
                // bound again.
                pushService.recoverConnection();
            } catch (Exception e) {
                e.printStackTrace();
                getInstance().bindMessageService(UiUtils.getContext());
            }
        }
    }

    public void sendMessageWithToast(String msg, boolean isShowToast) {
        // Without network nothing is sent, and a toast appears only when requested.
        if (!NetworkUtils.isNetworkAvailable(BaseApp.appContext)) {
            if (isShowToast)
                UiUtils.showToastRes(R.string.net_err_not_force);
            return;
        }

        try {
            Logger.debug(TAG, "sendMsg  -------- " + msg);
            // Any exception here, including one raised when no proxy is bound, shows the server
            // error toast if requested and then rebinds.
            pushService.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            if (isShowToast) {
                UiUtils.showToastRes(R.string.server_error);
            }
            //重新绑定服务
            if (context != null) {
                bindMessageService(context.getApplicationContext());
            }
        }
    }
}
