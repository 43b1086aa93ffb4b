package com.gj.basemodule.utils;

import android.text.TextUtils;

import com.gj.basemodule.common.AppConfig;

/**
 * App-wide display switches that follow the server config.
 */
public class AppStatus {

    /**
     * The user-model badge is drawn from the configured image base; without one there is nothing
     * to draw, so the badges are hidden.
     */
    public static boolean isUserModelHidden() {
        return TextUtils.isEmpty(AppConfig.getInstance().usermodel_base);
    }
}
