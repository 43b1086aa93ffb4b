package com.gj.basemodule.utils;

import android.app.PendingIntent;
import android.os.Build;

/**
 * Flags of a PendingIntent: from Android 12 on one of IMMUTABLE/MUTABLE must be given, so
 * IMMUTABLE is added unless MUTABLE was asked for.
 */
public class PendingIntentUtils {

    public static int getFlags(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (flags & PendingIntent.FLAG_MUTABLE) == 0) {
            return flags | PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }
}
