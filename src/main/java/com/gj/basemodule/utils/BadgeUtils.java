package com.gj.basemodule.utils;

import android.content.Context;
import android.content.Intent;

/**
 * The unread count on the launcher icon, by the badge broadcast that launchers listen to
 * ("android.intent.action.BADGE_COUNT_UPDATE"); Huawei and Honor go through JPush instead.
 */
public class BadgeUtils {

    public static void setBadgeCount(int count, Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
