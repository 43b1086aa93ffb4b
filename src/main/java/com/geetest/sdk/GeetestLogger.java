package com.geetest.sdk;

import android.util.Log;

/** Log lines of the captcha flow, its dialog and its web page. */
public class GeetestLogger {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
