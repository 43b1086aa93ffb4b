/* Stand-in for JPush / JCore (cn.jpush.android, cn.jiguang): not served; the real SDK needs its native library and its maker's push cloud. Here the cloud is the stand-in server's (see JPushInterface). Own code, only the members the app calls. */
package cn.jiguang.api.utils;

import android.content.Context;

/** The user's consent to data collection; SwitchChecker reads it. */
public class JCollectionAuth {
    private static volatile boolean auth;
    private static volatile boolean autoWakeup = true;

    public static void setAuth(Context context, boolean isAuth) {
        auth = isAuth;
    }

    public static boolean getAuth(Context context) {
        return auth;
    }

    public static void enableAutoWakeup(Context context, boolean enable) {
        autoWakeup = enable;
    }
}
