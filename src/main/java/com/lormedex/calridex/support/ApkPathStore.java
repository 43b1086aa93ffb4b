/*
 * Stores one downloaded APK path in the preference_user SharedPreferences file and deletes that
 * file on request: clearApkFile reads the path, removes the file if present and stores an empty
 * path.
 */
package com.lormedex.calridex.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * 用户个人数据的存储类
 */
public class ApkPathStore {

    public static final String userPrefsName = "preference_user";
    /** apk文件的存放路径 */
    public static final String apkFilePathKey = "preference_updateapk_filepath";

    private static final SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
    }

    private static void putPref(String key, String value, Context context) {
        // commit() writes synchronously, so the path is on disk when the call returns, at the cost
        // of blocking the caller.
        getPrefs(context).edit().putString(key, value).commit();
    }

    private static String getPref(String key, Context context) {
        // An unset key returns empty text rather than null.
        return getPrefs(context).getString(key, "");
    }

    public static final void saveApkPath (String apkPath, Context context) {
        putPref(apkFilePathKey, apkPath, context);
    }

    public static final String getApkPath (Context context) {
        return getPref(apkFilePathKey, context);
    }

    /**
     * 删除存储的Apk文件, 并清空存储路径参数
     */
    public static final void clearApkFile (Context context) {
        String pathName = getApkPath(context);
        if (pathName == null || "".equals(pathName)) {
            return;
        }
        File file = new File(pathName);
        if (file.exists()) {
            // The result of delete is ignored, so the stored path is cleared even if the file
            // remains.
            file.delete();
        }
        saveApkPath("", context);
    }
}
