/* Stand-in for JPush / JCore (cn.jpush.android, cn.jiguang): not served; the real SDK needs its native library and its maker's push cloud. Here the cloud is the stand-in server's (see JPushInterface). Own code, only the members the app calls. */
package cn.jiguang.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {
    /** The device's ANDROID_ID, or empty when it has none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
