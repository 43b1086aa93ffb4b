/*
 * Adjusts PendingIntent creation flags so that on API 23 and later the immutable flag is always
 * set, while older releases get the flags unchanged.
 */
package com.gj.basemodule.utils;

import android.app.PendingIntent;
import android.os.Build;

/**
 * 封装Pending操作获取flag
 *
 * <p>Android M（API版本23）引入的新PendingIntent标记:FLAG_IMMUTABLE，此标记可以标记PendingIntent里包装的Intent不
 * 可变
 */
public final class PendingUtils {

    public static final PendingUtils INSTANCE = new PendingUtils();

    private PendingUtils() {}

    /**
     * 获取创建PendingIntent之flags
     *
     * @param flags PendingIntent自带的flags
     * @return API 23及以上添加FLAG_IMMUTABLE之返回值
     */
    @kotlin.jvm.JvmStatic
    public static final int getFlags(int flags) {
        // LOLLIPOP_MR1 is API 22, so this test means API 23 or above. Example: FLAG_UPDATE_CURRENT
        // becomes FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE, and flags of 0 return FLAG_IMMUTABLE
        // alone.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && flags != 0) {
            return flags | PendingIntent.FLAG_IMMUTABLE;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return PendingIntent.FLAG_IMMUTABLE;
        } else {
            return flags;
        }
    }
}
