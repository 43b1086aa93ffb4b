/* Stand-in for Tencent Bugly (com.tencent.bugly.crashreport): the real SDK uploads crash reports to its maker's cloud, which can't be had here. Crashes are left to the platform's own handler. Own code, only the members the app calls. */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static volatile String appId;
    private static volatile String userId;
    private static volatile boolean debug;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
        CrashReport.debug = isDebug;
    }

    public static void setUserId(String userId) {
        CrashReport.userId = userId;
        if (debug) {
            Log.d("CrashReport", "user " + userId);
        }
    }

    public static String getUserId() {
        return userId;
    }
}
