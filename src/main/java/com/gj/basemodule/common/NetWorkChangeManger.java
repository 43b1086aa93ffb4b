/*
 * Tracks network connectivity through one shared instance. registerNetWorkChange attaches a
 * ConnectionChangeReceiver for CONNECTIVITY_ACTION; on each callback it updates the no-network and
 * wifi flags, posts a NetWorkChangeEvent on the default EventBus and pushes the same type code
 * into a PublishRelay. Callers read the flags through the getters or subscribe with
 * getNetworkChangeObserve, and unRegisterNetWorkChange detaches the receiver. Both flags start
 * false, so before the first callback the manager reports neither no-network nor wifi.
 */
package com.gj.basemodule.common;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.gj.basemodule.receiver.ConnectionChangeReceiver;
import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * 网络切换管理器
 */
public class NetWorkChangeManger {
    private static final String TAG = "NetWorkChangeManger";

    /**
     * Event carrying one of the three type codes; it can only be created through build because the
     * constructor is private.
     */
    public static class NetWorkChangeEvent {
        public static final int NET_GPRS = 1;
        public static final int NET_WIFI = 2;
        public static final int NET_NO_CONNECTED = 3;
        public int netType;

        private NetWorkChangeEvent(int netType) {
            this.netType = netType;
        }

        public static NetWorkChangeEvent build(int netType) {
            return new NetWorkChangeEvent(netType);
        }
    }


    /**
     * Created lazily by build and then reused for every later call.
     */
    private static NetWorkChangeManger mNetWorkChangeManger;
    private Context mContext;
    private ConnectionChangeReceiver mConnectionChangeReceiver;


    /**
     * 是否无网络
     */
    protected boolean mNoNetworkFlag = false;

    /**
     * 当前是否为wifi网络
     */
    private boolean isWifiNetwork = false;

    /**
     * A PublishRelay emits only to current subscribers and never completes or errors; codes
     * emitted before a subscription are not replayed.
     */
    private PublishRelay<Integer> mNetworkChange = PublishRelay.create();

    private NetWorkChangeManger(Context context) {
        // Only the application context is kept, so the long-lived instance does not hold on to the
        // caller's Activity.
        this.mContext = context.getApplicationContext();
    }

    /**
     * Only the context from the first call is used; contexts passed on later calls are ignored.
     */
    public static NetWorkChangeManger build(Context context) {
        if (mNetWorkChangeManger == null) {
            synchronized (NetWorkChangeManger.class) {
                if (mNetWorkChangeManger == null) {
                    mNetWorkChangeManger = new NetWorkChangeManger(context);
                }
            }
        }
        return mNetWorkChangeManger;
    }

    public void registerNetWorkChange() {
        // The receiver field doubles as the registered flag, so a second call does not register a
        // second receiver.
        if (mConnectionChangeReceiver != null) {
            return;
        }
        // 监听网络连接变化广播
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mConnectionChangeReceiver = new ConnectionChangeReceiver();
        mConnectionChangeReceiver.setNetworkCallback(new ConnectionChangeReceiver.NetworkCallback() {
            //wifi 连接上回调2 gprs连接上回调1  没连接回调3
            @Override
            public void wifiConnected() {
                Logger.info(TAG, "ConnectionChangeReceiver wifiConnected", true);
                mNoNetworkFlag = false;
                isWifiNetwork = true;
                // The flags are set before the event and relay emission, so handlers that read
                // isNoNetworkFlag or isWifiNetwork see the new state.
                EventBus.getDefault().post(NetWorkChangeEvent.build(NetWorkChangeEvent.NET_WIFI));
                mNetworkChange.accept(NetWorkChangeEvent.NET_WIFI);
            }

            @Override
            public void noConnected() {
                Logger.info(TAG, "ConnectionChangeReceiver noConnected", true);
                // This toast appears on every disconnect callback.
                UiUtils.showToast("网络不给力");
                mNoNetworkFlag = true;
                isWifiNetwork = false;
                EventBus.getDefault().post(NetWorkChangeEvent.build(NetWorkChangeEvent.NET_NO_CONNECTED));
                mNetworkChange.accept(NetWorkChangeEvent.NET_NO_CONNECTED);
            }

            @Override
            public void gprsConnected() {
                Logger.info(TAG, "ConnectionChangeReceiver gprsConnected", true);
                mNoNetworkFlag = false;
                isWifiNetwork = false;
                EventBus.getDefault().post(NetWorkChangeEvent.build(NetWorkChangeEvent.NET_GPRS));
                mNetworkChange.accept(NetWorkChangeEvent.NET_GPRS);
            }
        });

        mContext.registerReceiver(mConnectionChangeReceiver, filter);
    }


    public Observable<Integer> getNetworkChangeObserve() {
        // Returned as Observable, so callers can subscribe but cannot push values into the relay.
        return mNetworkChange;
    }

    public void unRegisterNetWorkChange() {
        if (mConnectionChangeReceiver != null) {
            mContext.unregisterReceiver(mConnectionChangeReceiver);
            // Clearing the field lets registerNetWorkChange register again later and makes a
            // repeated unregister do nothing.
            mConnectionChangeReceiver = null;
        }
    }

    /**
     * 是否无网络
     */
    public boolean isNoNetworkFlag() {
        return mNoNetworkFlag;
    }

    public boolean isWifiNetwork() {
        return isWifiNetwork;
    }
}
