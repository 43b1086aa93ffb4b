/* Stand-in for JPush / JCore (cn.jpush.android, cn.jiguang): not served; the real SDK needs its native library and its maker's push cloud. Here the cloud is the stand-in server's (see JPushInterface). Own code, only the members the app calls. */
package cn.jiguang.cache;

/** A named value in ValueCache, with its default and (for save) the value to write. */
public class CacheKey<T> {
    final String name;
    final T defaultValue;
    T value;

    CacheKey(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public CacheKey<T> set(T value) {
        this.value = value;
        return this;
    }

    public static CacheKey<String> deviceModel() {
        return new CacheKey<>("device_model", "");
    }

    public static CacheKey<String> manufacturer() {
        return new CacheKey<>("manufacturer", "");
    }

    public static CacheKey<String> sdkVersion() {
        return new CacheKey<>("sdk_version", "");
    }

    public static CacheKey<String> deviceId() {
        return new CacheKey<>("device_id", "");
    }
}
