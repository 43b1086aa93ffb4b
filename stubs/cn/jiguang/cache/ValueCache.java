/* Stand-in for JPush / JCore (cn.jpush.android, cn.jiguang): not served; the real SDK needs its native library and its maker's push cloud. Here the cloud is the stand-in server's (see JPushInterface). Own code, only the members the app calls. */
package cn.jiguang.cache;

import android.content.Context;
import android.content.SharedPreferences;

/** String values kept in SharedPreferences ("cn.jiguang.cache"). */
public class ValueCache {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cn.jiguang.cache", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, CacheKey<T> key) {
        Object v = prefs(context).getAll().get(key.name);
        return v != null ? (T) v : key.defaultValue;
    }

    public static void save(Context context, CacheKey<?>[] keys) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (CacheKey<?> key : keys) {
            if (key.value == null) {
                editor.remove(key.name);
            } else {
                editor.putString(key.name, String.valueOf(key.value));
            }
        }
        editor.apply();
    }
}
