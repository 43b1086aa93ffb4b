package com.gj.basemodule.utils;

import com.gj.basemodule.model.UserInfoConfig;

/**
 * Whether the user may start a live broadcast.
 */
public class LiveUtils {

    /**
     * False when the server hides live for this user (by the user's card menu type).
     */
    public static boolean canLive() {
        return !UserInfoConfig.getInstance().isHideLive();
    }
}
