package com.gj.effect.util;

import android.content.Context;

import java.io.File;

/**
 * Where effect files are kept: a named folder in the app's cache, created when first asked for.
 */
public class StorageUtils {
    public static String getCachePath(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
