package com.gj.basemodule.websocket.service;

import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;

/**
 * The app-wide message socket as the main screen sees it: {@link #reset()} makes the connection
 * follow the current session (connected again while signed in, closed once signed out).
 */
public class WebSocketManager {

    private static final WebSocketManager INSTANCE = new WebSocketManager();

    public static WebSocketManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
        if (UserInfoConfig.getInstance().isLogin || AppLocalConfig.getInstance().isLocalLogin) {
            GPushManager.getInstance().reconnect();
        } else {
            GPushManager.getInstance().disconnect();
        }
    }
}
