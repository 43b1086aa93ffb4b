package com.gj.basemodule.danmu;

import android.content.Context;

/**
 * Opens a web page of the app in its web screen ("/chat/UrlActivity"); see
 * {@link UrlActivity#actionStart}.
 */
public class UrlNavigator {

    public static void actionStart(Context context, String url) {
        UrlActivity.actionStart(context, url);
    }

    /**
     * With isLive the page is opened as a live-room page; an activity context gets the result
     * under requestCode.
     */
    public static void actionStart(Context context, String url, boolean isLive, int requestCode) {
        UrlActivity.actionStart(context, url, isLive, requestCode);
    }

    public static void navigate(Context context, String url) {
        UrlActivity.actionStart(context, url);
    }
}
