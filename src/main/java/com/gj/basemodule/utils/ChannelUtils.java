package com.gj.basemodule.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel of this build, from the "CHANNEL" meta-data of the manifest ("official"
 * when there is none), and the login options the channel hides.
 */
public class ChannelUtils {
    private static final String DEFAULT_CHANNEL = "official";
    private static String channel;

    public static String getChannel(Context context) {
        if (channel == null) {
            channel = DEFAULT_CHANNEL;
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                    channel = String.valueOf(info.metaData.get("CHANNEL"));
                }
            } catch (PackageManager.NameNotFoundException e) {
                // keeps the default channel
            }
        }
        return channel;
    }

    /**
     * No channel of this build hides the phone login.
     */
    public static boolean isHidePhoneLogin() {
        return false;
    }

    public static boolean isHideQqLogin() {
        return false;
    }

    public static boolean isHideThirdPartyLogin() {
        return false;
    }
}
