/*
 * Static helpers that build and show a confirm dialog, and that prompt the user to turn on
 * notifications. promptNotificationSetting first resumes JPush if it is stopped. When the device
 * reports notifications disabled, it shows a dialog through buildDialog whose positive button
 * opens the system notification settings.
 */
package com.lormedex.calridex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.lormedex.calridex.ui.dialog.ConfirmDialog;
import cn.jpush.android.api.JPushInterface;

import com.gj.basemodule.R;
import com.gj.basemodule.utils.DeviceInfo;

public class NotificationDialogs {

    /**
     * Message and button labels are string resource ids. The return value is whatever
     * ConfirmDialog.show gives back, so the dialog is already visible.
     */
    public static Dialog buildDialog(Context context,
                                     int message,
                                     int positiveButton,
                                     int negativeButton,
                                     DialogInterface.OnClickListener positiveListner,
                                     DialogInterface.OnClickListener negativeListener) {

        ConfirmDialog builder = new ConfirmDialog(context)
                .setMessage(message)
                .setPositiveButton(positiveButton, positiveListner)
                .setNegativeButton(negativeButton, negativeListener);

        return builder.show();
    }

    /**
     * Same as buildDialog but takes the message as a String; buttons are still resource ids.
     */
    public static Dialog buildDialogWithTitle(Context context,
                                              String message,
                                              int positiveButton,
                                              int negativeButton,
                                              DialogInterface.OnClickListener positiveListner,
                                              DialogInterface.OnClickListener negativeListener) {

        ConfirmDialog builder = new ConfirmDialog(context)
                .setMessage(message)
                .setPositiveButton(positiveButton, positiveListner)
                .setNegativeButton(negativeButton, negativeListener);

        return builder.show();
    }

    /**提示通知公告设置*/
    public static void promptNotificationSetting(final Context context) {
        // Push is resumed whether or not the dialog appears below.
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }
        // No dialog is shown when notifications are already enabled.
        if (!DeviceInfo.isNotificationEnabled(context)) {
            NotificationDialogs.buildDialog(
                    context,
                    R.string.setting_open_notification_msg,
                    R.string.settings,
                    R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeviceInfo.openNotificationSettings(context);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        // The cancel listener has no action of its own.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }
    }
}
