/*
 * A FileProvider subclass for camera files whose authority is the running app's package name
 * followed by ".app.file.provider".
 */
package com.gj.rong.album.utils;

import android.content.Context;

import androidx.core.content.FileProvider;

/**
 * 自定义的相机FileProvider
 */
public class CameraFileProvider extends FileProvider {

    public static String getFileProviderAuthority(Context context) {
        String applicationId = context.getPackageName();
        return applicationId + ".app.file.provider";
    }
}
