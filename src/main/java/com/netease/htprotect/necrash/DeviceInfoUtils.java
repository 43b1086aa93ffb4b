/*
 * Static helpers that gather device and app details and keep identifiers in the private
 * preferences file "necrash_info". Each method catches its own exceptions and falls back to an
 * empty string or a silent no-op, so callers never see a failure from these lookups. getUuid and
 * saveUuid use the same "uuid" key in that file, so a value stored by either one is returned by
 * later getUuid calls.
 */
package com.netease.htprotect.necrash;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageItemInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceInfoUtils {

    /**
     * On API 21 and later, all supported ABIs are joined with commas. Older devices expose at most
     * two, and the second is appended only when non-empty, giving for example
     * "armeabi-v7a,armeabi".
     */
    private static String getAbis() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return TextUtils.join(",", Build.SUPPORTED_ABIS);
        } else {
            String cpuAbi = Build.CPU_ABI;
            String cpuAbi2 = Build.CPU_ABI2;
            return TextUtils.isEmpty(cpuAbi2) ? cpuAbi : (cpuAbi + "," + cpuAbi2);
        }
    }

    public static String getNativeLibDir(Context context) {
        String nativeLibraryDir = "";
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            nativeLibraryDir = applicationInfo.nativeLibraryDir;
        } catch (Exception ignored) {
        }
        return nativeLibraryDir;
    }

    public static boolean isTestUid() {
        // Taking the uid modulo 100000 removes the per-user part and leaves the app id, so uid
        // 1099050 becomes 99050 and passes. Together, the two ranges accept any app id from 90000
        // through 99999.
        int uid = android.os.Process.myUid() % 100000;
        return (uid >= 99000 && uid <= 99999) || (uid >= 90000 && uid <= 98999);
    }

    /**
     * Returns the label from the package manager, or "" when no application info is available or
     * the lookup throws.
     */
    public static String getAppName(Context context) {
        try {
            PackageItemInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo != null) {
                return applicationInfo.loadLabel(context.getPackageManager()).toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    private static void saveUserId(Context context, String userId) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("necrash_info", Context.MODE_PRIVATE);
            preferences.edit().putString("userid", userId).apply();
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the stored uuid when it exists and is non-empty. Otherwise it generates a random
     * one, writes it asynchronously with apply, and returns it. Returns "" only if the preferences
     * cannot be opened or written.
     */
    public static String getUuid(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("necrash_info", Context.MODE_PRIVATE);
            if (preferences.contains("uuid")) {
                String uuid = preferences.getString("uuid", "");
                if (!TextUtils.isEmpty(uuid)) {
                    return uuid;
                }
            }

            try {
                String uuid = "";
                if (TextUtils.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString();
                }
                preferences.edit().putString("uuid", uuid).apply();
                return uuid;
            } catch (Exception ignored) {
            }
        } catch (Exception ignored){

        }

        return "";
    }

    private static void saveUuid(Context context, String uuid) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("necrash_info", Context.MODE_PRIVATE);
            preferences.edit().putString("uuid", uuid).apply();
        } catch (Exception ignored) {
        }
    }
}
