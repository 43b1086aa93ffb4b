package com.geetest.sdk;

import android.util.Log;

/** Log lines of the captcha flow: a() for replies (debug), c() for steps and errors (info). */
public class SdkLogger {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.i(tag, msg);
    }
}
