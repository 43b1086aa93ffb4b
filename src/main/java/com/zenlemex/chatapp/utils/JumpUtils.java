package com.zenlemex.chatapp.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenlemex.chatapp.activity.UrlActivity;

/**
 * Opens the page that a jump names: a web address opens in the app's web page, a route path
 * ("/chat/...") opens through the router. Anything else is ignored.
 */
public final class JumpUtils {

    private JumpUtils() {
    }

    public static void jump(Activity activity, String data) {
        if (activity == null || TextUtils.isEmpty(data)) {
            return;
        }
        if (data.startsWith("http://") || data.startsWith("https://")) {
            UrlActivity.start(activity, data);
        } else if (data.startsWith("/")) {
            ARouter.getInstance().build(data).navigation(activity);
        }
    }
}
