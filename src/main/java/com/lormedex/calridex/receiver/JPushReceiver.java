/*
 * Routes JPush broadcasts. It logs the extras, stops if PrivacyUtils.canInitSDK() is false, then
 * branches on whether picture-in-picture is active. Without picture-in-picture, the action picks
 * the path: custom messages go to PushMessageDelegate.proceed, a new registration id is reported
 * through ConfigRepository, received notifications are cleared, and tapped ones go to clickPush.
 * With picture-in-picture, notifications are cleared and only CHAT_ROOM messages become in-app
 * notices. parsePushMessage builds every PushMessage used here.
 */
package com.lormedex.calridex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import cn.jpush.android.api.JPushInterface;

import com.lormedex.calridex.common.push.AppSession;
import com.lormedex.calridex.common.push.PushMessage;
import com.lormedex.calridex.common.push.PushMessageDelegate;
import com.lormedex.calridex.common.push.PushType;
import com.lormedex.user.login.ConfigRepository;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.PrivacyUtils;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.HttpManager;
import com.gj.basemodule.notice.InternalNotice;
import com.gj.basemodule.notice.InternalNoticeUtil;
import com.gj.basemodule.subscriber.ToastErrorObserver;

import java.util.UUID;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.JsonUtils;

public class JPushReceiver extends BroadcastReceiver {
    private ConfigRepository eventDispatcher;

    public JPushReceiver() {
        eventDispatcher = new ConfigRepository();
    }

    /**
     * Intents without extras are dropped silently. Logging comes before the privacy check, and a
     * failure while formatting the extras is printed without stopping handling.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onReceive(Context context, Intent intent) {
        Logger.debug("JPushReceiver", "收到推送", true);
        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            return;
        }
        try {
            Logger.info("JPushReceiver", "onReceive - " + intent.getAction()
                    + ", extras: " + bundleToString(bundle), true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!PrivacyUtils.canInitSDK()) {
            return;
        }

        // Takes this branch when the room id is empty or pipState is zero or below, so both must
        // be set for picture-in-picture to count as active.
        if (BaseApp.getPipRoomId().isEmpty() || BaseApp.pipState <= 0) {//没有画中画
            try {
                if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                    PushMessage message = parsePushMessage(bundle);
                    // 判断标志
                    if (message.type == PushType.CALLING) {
                        if (!UserInfoConfig.getInstance().isLogin) {// 未登录不处理
                            return;
                        }

                        if (!message.toUid.equals(UserInfoConfig.getInstance().id)) {
                            return;
                        }
                    }
                    PushMessageDelegate messageDelegate = new PushMessageDelegate();
                    Logger.warn("JPushReceiver", "收到自定义消息了------极光通道------");
                    messageDelegate.proceed(context, message);
                } else if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                    String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                    Logger.debug("JPushReceiver", "接收Registration Id : " + regId);
                    // Reports only when a PHPSESSID cookie exists, regId is non-empty and
                    // AppConfig.jpushRegisted is set.
                    if (!TextUtils.isEmpty(HttpManager.getInstance().getCookie("PHPSESSID")) && !TextUtils.isEmpty(regId) && AppConfig.getInstance().jpushRegisted) {
                        eventDispatcher.reportJgId().subscribe(new ToastErrorObserver(false));
                    }
                } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                    Logger.warn("JPushReceiver", "收到极光的通知了----这个是极光通知------");
                    // The brand match ignores case. On redmi or xiaomi only the notification named
                    // in the extras is cleared; on other brands every JPush notification is
                    // cleared.
                    if (Build.BRAND.equalsIgnoreCase("redmi") || Build.BRAND.equalsIgnoreCase("xiaomi")) {
                        JPushInterface.clearNotificationById(context, bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
                    } else {
                        JPushInterface.clearAllNotifications(context);
                    }
                } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) { //极光打开通知
                    Logger.error("JPushReceiver", "打开了极光的通知》。。。。");
                    PushMessage message = parsePushMessage(bundle);
                    new PushMessageDelegate().clickPush(context, message, AppSession.isInApp());
                }
            } catch (Exception e) {
                Log.e("Seven", e.getMessage());
                e.printStackTrace();
            }
        } else {
            // Notifications are cleared whatever the action. Only a CHAT_ROOM payload is shown, as
            // an InternalNotice carrying its title, head picture, room id and content.
            JPushInterface.clearAllNotifications(context);
            PushMessage message = parsePushMessage(bundle);
            if (message.type == PushType.CHAT_ROOM) {
                InternalNotice notice = new InternalNotice();
                notice.setTitle(message.title);
                notice.setHeadPic(message.headPic);
                notice.setRid(message.rid);
                notice.setContent(message.content);
                InternalNoticeUtil.INSTANCE.showNotice(notice);
            }
        }
    }

    /**
     * Starts from the JSON in EXTRA_EXTRA, or from an empty PushMessage when that yields null. It
     * then overwrites title, content, notificationId and msgId from the bundle and attaches the
     * bundle itself.
     */
    @NonNull
    private PushMessage parsePushMessage(Bundle bundle) {
        String jsonStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
        PushMessage message = JsonUtils.getInstance().fromJson(jsonStr, PushMessage.class);
        if (message == null) {
            message = new PushMessage();
        }
        message.title = bundle.getString("cn.jpush.android.TITLE");
        message.content = bundle.getString("cn.jpush.android.MESSAGE");
        // Null when the key is absent; otherwise the int id as text, e.g. 12 becomes "12".
        message.notificationId = bundle.containsKey(JPushInterface.EXTRA_NOTIFICATION_ID) ? String.valueOf(bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID)) : null;
        message.msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        // A dbMsgId from the JSON is kept. Otherwise it is a random UUID's hash as text, which may
        // be negative, e.g. "-1534".
        if (message.dbMsgId == null) {
            message.dbMsgId = String.valueOf(UUID.randomUUID().hashCode());
        }
        message.bundle = bundle;
        return message;
    }

    //打印所有的 intent extra 数据
    private String bundleToString(Bundle bundle) {
        // Notification id and connection-change extras are read with their typed getters and other
        // keys with the generic get; each entry starts on a new line.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }
}
