/* Stand-in for JPush / JCore (cn.jpush.android, cn.jiguang): not served; the real SDK needs its native library and its maker's push cloud. The cloud is the stand-in server's (system property "jpush.cloud", host:port; without it there is no registration id and no push): init gives the device a registration id and starts the app's JCommonService, which fetches the messages pushed to it; local notification work is real. Own code, only the members the app calls. */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    /** The alias could not be set: there is no push cloud to set it with. */
    public static final int ERROR_NO_PUSH_SERVICE = 6001;

    private static final String TAG = "JPushInterface";
    private static volatile boolean debugMode;
    private static volatile boolean initialized;
    private static volatile boolean stopped;
    private static volatile int latestNotificationNumber = 5;
    private static volatile int badgeNumber;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Registers the device with the push cloud and starts the app's JPush service, which keeps the connection. */
    public static void init(Context context) {
        initialized = true;
        stopped = false;
        String id = getRegistrationID(context);
        if (id.isEmpty()) {
            return;
        }
        Intent service = new Intent("cn.jiguang.user.service.action").setPackage(context.getPackageName());
        ResolveInfo found = context.getPackageManager().resolveService(service, 0);
        if (found != null) {
            context.startService(service.setClassName(context, found.serviceInfo.name));
        }
        context.sendBroadcast(new Intent(ACTION_REGISTRATION_ID).addCategory(context.getPackageName())
                .setPackage(context.getPackageName()).putExtra(EXTRA_REGISTRATION_ID, id));
    }

    /** The push cloud's address (host:port), or null. */
    public static String cloud() {
        return System.getProperty("jpush.cloud");
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
        latestNotificationNumber = maxNum;
    }

    /** The device's registration id, kept once given; empty without the push cloud, as before registration. */
    public static String getRegistrationID(Context context) {
        if (cloud() == null) {
            return "";
        }
        android.content.SharedPreferences prefs = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        if (!prefs.contains("registrationId")) {
            prefs.edit().putString("registrationId", UUID.randomUUID().toString().replace("-", "").substring(0, 19)).commit();
        }
        return prefs.getString("registrationId", "");
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (debugMode) {
            Log.d(TAG, "setAliasAndTags " + alias);
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(ERROR_NO_PUSH_SERVICE, alias, tags));
        }
    }

    public static void setBadgeNumber(Context context, int num) {
        badgeNumber = num;
    }

    public static void reportNotificationOpened(Context context, String msgId) {
        if (debugMode) {
            Log.d(TAG, "notification opened " + msgId);
        }
    }

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        reportNotificationOpened(context, msgId);
    }

    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(notificationId);
        }
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    public static boolean isPushStopped(Context context) {
        return stopped || !initialized;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        initialized = true;
        stopped = false;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
