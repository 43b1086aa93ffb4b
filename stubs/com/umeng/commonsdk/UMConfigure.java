/* Stand-in for Umeng common (com.umeng.commonsdk): the real SDK talks to its maker's cloud, which can't be had here. Own code, only the members the app calls. */
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static volatile boolean preInitialized;
    private static volatile boolean initialized;
    private static volatile String channel;

    public static void preInit(Context context, String appkey, String channel) {
        UMConfigure.channel = channel;
        preInitialized = true;
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.channel = channel;
        initialized = true;
    }

    public static boolean isInit() {
        return initialized;
    }

    /** There is no device-identifier service here: the listener hears an empty OAID, on a worker thread. */
    public static void getOaid(Context context, OnGetOaidListener listener) {
        if (listener != null) {
            new Thread(() -> listener.onGetOaid(""), "umeng-oaid").start();
        }
    }
}
