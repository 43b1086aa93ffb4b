/*
 * Decides whether to prompt the user about chat notifications and then moves the app on to its
 * next step. Every branch of checkAndNotify ends with a NextStepEvent on EventBus, straight away
 * or once the prompt dialog closes, so a flow of steps keeps going whether or not a prompt
 * appears. LocalConfigStore keeps the time of the last prompt, which checkAndNotify reads and both
 * prompts update, so the user is prompted at most about every three days.
 * showSubscribeNotification posts a system notification that opens this app's details screen in
 * Settings.
 */
package com.zenlemex.chatapp.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.lormedex.calridex.common.LocalConfigStore;
import com.gj.basemodule.NextStepEvent;
import com.gj.basemodule.common.NotificationHelperBase;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.utils.PendingUtils;
import com.gj.basemodule.utils.ScreenUtils;
import com.llanyu.yll.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * 判断聊天通知权限的辅助类
 */
public class ChatNotificationHelper extends NotificationHelperBase {

    /**
     * 判断是否有通知聊天的权限
     */
    public static void checkAndNotify(Context context) {
        // A prompt is considered only when push is off or the permission is not granted; otherwise
        // the code goes straight to the next step.
        if (!ScreenUtils.isPushEnabled(context) || !ScreenUtils.isPermissionGranted(context)) {
            // Elapsed milliseconds are divided by 86,400,000 in float to get days, and the result
            // must be strictly greater than 3. For example, exactly 259,200,000 ms gives 3.0,
            // which does not prompt. The difference is large when no time has been stored yet.
            if ((System.currentTimeMillis() - LocalConfigStore.getInstance().getNotificationTime()) / (1000.0f * 60 * 60 * 24) > 3) {
                // The dialog lists one or two tips, one for each check that failed.
                List<String> msgList = new ArrayList<>();
                if (!ScreenUtils.isPushEnabled(context)) {
                    msgList.add(UiUtils.getString(R.string.notification_tip_1));
                }
                if (!ScreenUtils.isPermissionGranted(context)) {
                    msgList.add(UiUtils.getString(R.string.notification_tip_2));
                }
                // NextStepEvent waits here until the dialog is dismissed, so the next step never
                // overlaps the prompt.
                showPermissionDialog(context, msgList).setOnDismissListener(dialog -> {
                    Logger.info("mmmm", "发送下一个事件96");
                    EventBus.getDefault().post(new NextStepEvent());
                });
                // The time is stored when the dialog is shown, not when it is dismissed, so the
                // three-day window starts from showing.
                LocalConfigStore.getInstance().setNotificationTime(System.currentTimeMillis());
            } else {   //直接执行之后的内容
                Logger.info("mmmm", "发送下一个事件102");
                EventBus.getDefault().post(new NextStepEvent());
            }
        } else {
            Logger.info("mmmm", "发送下一个事件74");
            EventBus.getDefault().post(new NextStepEvent());
        }
    }

    public static void showSubscribeNotification() {
        String subscribeName = "subscribeName";
        String channelId = "chang_ban_channel";
        NotificationManager mNotificationManager = (NotificationManager) UiUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // The explicit component points the intent at the system Settings app-details screen; the
        // package URI picks out this app.
        Intent intentDetails = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intentDetails.setComponent(new ComponentName("com.android.settings", "com.android.settings.applications.InstalledAppDetails"));
        intentDetails.setData(Uri.parse("package:" + UiUtils.getContext().getPackageName()));
        Notification mNotification = new NotificationCompat.Builder(UiUtils.getContext(), channelId)
                .setContentTitle("开启消息推送")
                .setContentText("不再错过心仪的ta发来的消息啦")
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(UiUtils.getResources(), R.drawable.icon_logo))
                .setSmallIcon(R.drawable.icon_notification)
                .setContentIntent(PendingIntent.getActivity(UiUtils.getContext(), 0, intentDetails, PendingUtils.getFlags(0)))
                .build();

        // On API 26 and above a notification only appears if its channel exists, so the channel is
        // created before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, subscribeName, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription("description");
            mNotificationManager.createNotificationChannel(mChannel);
        }
        // This is a plain assignment, so it replaces all flags the builder set with
        // FLAG_ONGOING_EVENT alone.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;

        // A random id means each call posts a new notification instead of replacing an earlier
        // one.
        mNotificationManager.notify(UUID.randomUUID().hashCode(), mNotification);
    }

    public static void showOpenNotificationDialog(Context context) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_show_notification, null);
        ImageView iv_close = dialogView.findViewById(R.id.ivClose);
        TextView tvOpen = dialogView.findViewById(R.id.tvOpen);
        // The dialog can't be cancelled by Back or by tapping outside, so it closes only through
        // the two buttons.
        final CommonDialog dialog = new CommonDialog.DialogBuilder(context)
                .setContentView(dialogView)
                .setWidth(UiUtils.dpToPx(290)).setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setDimEnabled(true)
                .build();
        dialog.show();
        iv_close.setOnClickListener(v -> dialog.dismiss());
        tvOpen.setOnClickListener(v -> {
            goToOpenNotification(context);
            dialog.dismiss();
        });
        // Both buttons end in dismiss(), so each path reaches this listener and posts the next
        // step once.
        dialog.setOnDismissListener(dialogInterface -> {
            EventBus.getDefault().post(new NextStepEvent());
        });
        // Refreshing the stored time restarts checkAndNotify's three-day wait.
        LocalConfigStore.getInstance().setNotificationTime(System.currentTimeMillis());
    }

}
