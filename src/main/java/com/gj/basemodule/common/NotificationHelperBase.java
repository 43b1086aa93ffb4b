/*
 * Builds and shows permission-prompt dialogs from the open_notification_dialog layout. The
 * permission names are joined one per line into tvNotify, the close icon dismisses the dialog, and
 * the confirm button opens a system settings page through NotificationSettings and then dismisses.
 * The showPermissionDialog overloads fill in defaults (request code 0, then the
 * notification_tip_desc text) and end in the four-argument version, which opens notification
 * settings. showInstallUnknowPermissionDialog opens the unknown-app install settings instead and
 * leaves tvDesc with the text from the layout. Each method returns the dialog after it has already
 * been shown.
 */
package com.gj.basemodule.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.calridex.support.NotificationSettings;
import com.gj.basemodule.R;
import com.gj.basemodule.ui.dialog.CustomDialog;

import java.util.List;

import tv.zenlemex.core.util.UiUtils;

public class NotificationHelperBase {

    public static Dialog showPermissionDialog(Context context, List<String> permissionNameList){
        // Uses request code 0 when the caller supplies none.
        return showPermissionDialog(context, permissionNameList, 0);
    }

    public static Dialog showInstallUnknowPermissionDialog(Context context, List<String> permissionNameList, int activityRequestCode) {

        View view = LayoutInflater.from(context).inflate(R.layout.open_notification_dialog, null);

        final CustomDialog dialog = new CustomDialog.DialogBuilder(context).setView(view).setRadius(30.0F).build();

        ImageView iv_close = (ImageView) view.findViewById(R.id.ivClose);
        TextView btn_confirm = (TextView) view.findViewById(R.id.btnConfirm);
        TextView tv_notify = (TextView) view.findViewById(R.id.tvNotify);
        StringBuilder StringBuilder = new StringBuilder();
        // Each name is followed by a newline, so ["Camera", "Mic"] gives "Camera\nMic\n" with a
        // trailing break; an empty list leaves the text empty and a null list throws
        // NullPointerException.
        for (String permissionName : permissionNameList) {
            StringBuilder.append(permissionName).append("\n");
        }

        tv_notify.setText(StringBuilder);

        iv_close.setOnClickListener(v -> dialog.dismiss());

        btn_confirm.setOnClickListener(v -> {
            // The request code goes to openInstallUnknownSettings; the settings screen is launched
            // before the dialog is dismissed.
            goToOpenInstallUnknow(context, activityRequestCode);
            dialog.dismiss();
        });

        dialog.show();
        return dialog;
    }


    public static Dialog showPermissionDialog(Context context, List<String> permissionNameList, int activityRequestCode) {
        // Fills the description with the notification_tip_desc string resource.
        return showPermissionDialog(context, permissionNameList, UiUtils.getString(R.string.notification_tip_desc), activityRequestCode);
    }


    public static Dialog showPermissionDialog(Context context, List<String> permissionNameList, String desc, int activityRequestCode) {

        View view = LayoutInflater.from(context).inflate(R.layout.open_notification_dialog, null);

        final CustomDialog dialog = new CustomDialog.DialogBuilder(context).setView(view).setRadius(30.0F).build();

        ImageView iv_close = (ImageView) view.findViewById(R.id.ivClose);
        TextView btn_confirm = (TextView) view.findViewById(R.id.btnConfirm);
        TextView tv_desc = (TextView) view.findViewById(R.id.tvDesc);
        TextView tv_notify = (TextView) view.findViewById(R.id.tvNotify);
        StringBuilder StringBuilder = new StringBuilder();
        for (String permissionName : permissionNameList) {
            StringBuilder.append(permissionName).append("\n");
        }

        tv_notify.setText(StringBuilder);
        // Unlike the install-unknown dialog, this one overwrites tvDesc with the description
        // passed in.
        tv_desc.setText(desc);

        iv_close.setOnClickListener(v -> dialog.dismiss());

        btn_confirm.setOnClickListener(v -> {
            goToOpenNotification(context, activityRequestCode);
            dialog.dismiss();
        });

        dialog.show();
        return dialog;
    }


    public static void goToOpenInstallUnknow(Context context, int activityRequestCode) {
        NotificationSettings.openInstallUnknownSettings(context, activityRequestCode);
    }


    public static void goToOpenNotification(Context context, int activityRequestCode) {
        NotificationSettings.openNotificationSettings(context);
    }

    public static void goToOpenNotification(Context context) {
        // Goes through openNotificationSettingsDirect, a different entry point from the
        // two-argument overload's openNotificationSettings.
        NotificationSettings.openNotificationSettingsDirect(context);
    }
}
