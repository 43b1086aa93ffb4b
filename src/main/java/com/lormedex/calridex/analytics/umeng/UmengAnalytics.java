package com.lormedex.calridex.analytics.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The app's named analytics events, counted through Umeng.
 */
public class UmengAnalytics {

    /** A follow succeeded. */
    public static void onFocusSuccess(Context context) {
        MobclickAgent.onEvent(context, "focusSuccess");
    }
}
