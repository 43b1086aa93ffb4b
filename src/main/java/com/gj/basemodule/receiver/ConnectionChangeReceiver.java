package com.gj.basemodule.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered for CONNECTIVITY_ACTION: on each change it tells its callback whether the device is
 * now on Wi-Fi, on mobile data or without a connection.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    public interface NetworkCallback {
        void wifiConnected();

        void gprsConnected();

        void noConnected();
    }

    /**
     * The callback under the name the live screens use.
     */
    public interface ConnectionListener extends NetworkCallback {
    }

    /**
     * The callback under the name the live room uses.
     */
    public interface OnNetChangeListener extends NetworkCallback {
    }

    private NetworkCallback callback;

    public void setNetworkCallback(NetworkCallback callback) {
        this.callback = callback;
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.callback = listener;
    }

    public void setOnNetChangeListener(OnNetChangeListener listener) {
        this.callback = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            callback.noConnected();
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            callback.wifiConnected();
        } else {
            callback.gprsConnected();
        }
    }
}
