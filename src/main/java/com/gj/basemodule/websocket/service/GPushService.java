/*
 * Runs as an Android Service that exposes IGPushService through one binder, whose methods forward
 * to the process-wide GPushController. onCreate fetches the controller before any client can bind,
 * so every binder call finds it set. registerCallback hands the client's callback to the
 * controller, which reports socket events through it. isRunning reports the controller's
 * connection state, and recoverConnection sends a heartbeat.
 */
package com.gj.basemodule.websocket.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.lormedex.calridex.push.aidl.IGPushCallback;
import com.lormedex.calridex.push.aidl.IGPushService;
import com.gj.basemodule.common.AppConfig;

import tv.zenlemex.core.log.Logger;

public class GPushService extends Service {

    private static final String TAG = "GPushService";
    private GPushController controller;
    private IGPushCallback callback;

    @Override
    public void onCreate() {
        super.onCreate();
        controller = GPushController.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    IGPushService.Stub binder = new IGPushService.Stub() {
        @Override
        public void registerCallback(IGPushCallback cb) throws RemoteException {
            Log.e(TAG, "注册的回调 registerMessageCallback " + cb);
            // A later registration replaces the earlier one, so only one client receives events.
            callback = cb;
            controller.setCallback(callback);
        }

        @Override
        public void unregisterCallback() throws RemoteException {

        }

        @Override
        public void sendMessage(String msg) throws RemoteException {
            // Queued on the controller's handler thread; this returns before the send happens.
            controller.sendMsg(msg);
        }

        @Override
        public void connectWithAuth(String url1, String url2, String phpsessid, String uid) throws RemoteException {
            // A live socket is left as it is, so repeated connect calls do not open a second one.
            if (isRunning()) {
                Logger.debug(TAG, "socket is running ---- not need to connect again.", true);
                return;
            }
            // url1 and url2 are not used. The server comes from AppConfig: the last used one if
            // still configured, else the first, split at ':' into host and port.
            String lastWS = AppConfig.getInstance().getLastWs();
            if (!AppConfig.getInstance().getWs().contains(lastWS)) {
                lastWS = AppConfig.getInstance().getWs().get(0);
            }
            String[] commaSeparatedStrings = lastWS.split(":");
            String socketUrl = commaSeparatedStrings[0];
            String socketPort = commaSeparatedStrings[1];
            controller.connect(socketUrl, socketPort, phpsessid, uid);
        }

        @Override
        public void reconnect(String url) throws RemoteException {
            controller.reconnect(url);
        }

        @Override
        public void disconnect() throws RemoteException {
            controller.disconnect();
        }

        @Override
        public boolean isRunning() throws RemoteException {
            return controller.isConnected();
        }

        @Override
        public void setCalling(boolean isCalling) throws RemoteException {
            controller.setCalling(isCalling);
        }

        @Override
        public void recoverConnection() throws RemoteException {
            controller.sendHeartBeat();
        }
    };
}
