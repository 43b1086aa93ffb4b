/*
 * Entry point for live SDK setup; init takes the Application but does nothing.
 */
package com.lormedex.calridex.live;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * 直播SDK初始化入口，目前不做任何处理
 */

public final class LiveSdkInitializer {

    public static void init (@NonNull Application app) {
    }

}
