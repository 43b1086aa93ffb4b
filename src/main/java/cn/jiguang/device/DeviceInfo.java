/*
 * Looks up the device model, manufacturer, platform SDK level and device id, each in three tiers:
 * the in-memory field if non-empty, then ValueCache, then, if SwitchChecker enables that field's
 * numeric switch, the platform value, which is kept in the field. If the switch is off and nothing
 * was cached, the getter returns an empty string. Callers share one instance from getInstance, so
 * its fields act as a process-wide memo.
 */
package cn.jiguang.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.jiguang.cache.CacheKey;
import cn.jiguang.cache.ValueCache;
import cn.jiguang.config.SwitchChecker;
import cn.jiguang.utils.DeviceUtils;

import java.util.Locale;

public class DeviceInfo {
    private static DeviceInfo eagerInstance = new DeviceInfo();
    /**
     * Each trailing number is the switch id its getter passes to SwitchChecker.
     */
    private String model; // 2009
    private String sdkVersion; // 2011
    private String manufacturer; // 2008
    private String deviceId; // 1019

    private DeviceInfo() {
    }

    /**
     * The instance is built when InstanceHolder is first touched, which the JVM's class
     * initialization makes lazy and runs once even across threads.
     */
    public static DeviceInfo getInstance() {
        return InstanceHolder.instance;
    }


    public String getModel(Context context) {
        if (!TextUtils.isEmpty(model)) return model;
        model = ValueCache.get(context, CacheKey.deviceModel());
        if (!TextUtils.isEmpty(model)) return model;
        if (SwitchChecker.getInstance().isEnabled(2009)) {
            model = String.format(Locale.ENGLISH, Build.MODEL);
            ValueCache.save(context, new CacheKey[]{});
            return model;
        }
        return "";
    }

    /**
     * Writes both memory and cache, so later getSdkVersion calls return this value without
     * checking switch 2011.
     */
    public void setSdkVersion(Context context, String sdkVersion) {
        this.sdkVersion = sdkVersion;
        ValueCache.save(context, new CacheKey[]{CacheKey.sdkVersion().set(sdkVersion)});
    }

    public String getManufacturer(Context context) {
        if (!TextUtils.isEmpty(manufacturer)) return manufacturer;
        manufacturer = ValueCache.get(context, CacheKey.manufacturer());
        if (!TextUtils.isEmpty(manufacturer)) return manufacturer;
        if (SwitchChecker.getInstance().isEnabled(2008)) {
            manufacturer = String.format(Locale.ENGLISH, Build.MANUFACTURER);
            ValueCache.save(context, new CacheKey[]{});
            return manufacturer;
        }
        return "";
    }

    public String getSdkVersion(Context context) {
        if (!TextUtils.isEmpty(sdkVersion)) return sdkVersion;
        sdkVersion = ValueCache.get(context, CacheKey.sdkVersion());
        if (!TextUtils.isEmpty(sdkVersion)) return sdkVersion;
        if (SwitchChecker.getInstance().isEnabled(2011)) {
            // The API level becomes its decimal text, for example 33 becomes "33".
            sdkVersion = Integer.toString(Build.VERSION.SDK_INT);
            ValueCache.save(context, new CacheKey[]{});
            return sdkVersion;
        }
        return "";
    }

    public String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(deviceId)) return deviceId;
        deviceId = ValueCache.get(context, CacheKey.deviceId());
        if (!TextUtils.isEmpty(deviceId)) return deviceId;
        if (SwitchChecker.getInstance().isEnabled(1019)) {
            deviceId = DeviceUtils.getDeviceId(context);
            ValueCache.save(context, new CacheKey[]{});
            return deviceId;
        }
        return "";
    }


    /**
     * Holder class that defers building the shared instance until getInstance first runs.
     */
    private static final class InstanceHolder {
        private static final DeviceInfo instance = new DeviceInfo();
    }
}
