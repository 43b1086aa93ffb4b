package com.gj.basemodule.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import tv.zenlemex.core.util.UiUtils;

/**
 * Build settings of this app: the meta-data of the manifest, and the share channels the build's
 * distribution channel leaves out.
 */
public class AppConfigUtils {

    /**
     * The int meta-data named key of the manifest's application, 0 when there is none.
     */
    public static int getInt(String key) {
        Context context = UiUtils.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                Object value = metaData.get(key);
                if (value instanceof Number) {
                    return ((Number) value).intValue();
                }
                try {
                    return Integer.parseInt(String.valueOf(value).trim());
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: 0
        }
        return 0;
    }

    /**
     * QQ sharing is left out on the channels that leave out the QQ login.
     */
    public static boolean isQqShareDisabled() {
        return ChannelUtils.isHideQqLogin();
    }
}
