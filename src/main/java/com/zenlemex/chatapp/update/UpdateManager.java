/*
 * Starts an app update hosted by an activity from the app's activity stack. It also offers a
 * dialog telling the user that storage permission is missing for the download.
 */
package com.zenlemex.chatapp.update;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.gj.basemodule.ui.dialog.builder.DialogBuilder;
import com.zenlemex.chatapp.ChatApp;
import com.llanyu.yll.R;

import java.util.List;

public class UpdateManager {
    public static final String UPDATE_KEY = "cn.richinfo.android.calendar.appupdate";

    public void startUpdate(String url, String certMD5, Bitmap certIcon,
            String appDesc, String appVersion, ProgressListener listener) {
        List<Activity> activityList;
        activityList = ChatApp.getActivityStack();
        // With no tracked activity there is nothing to host the update, so the request is dropped
        // without notice.
        if (activityList == null || activityList.isEmpty()) {
            return;
        }
        // The activity at index 0 of the stack hosts the update UI.
        Activity activity = activityList.get(0);
        AppUpdate.create(activity, url, certMD5, certIcon,
                appDesc, appVersion, listener).start();
    }

    public static void showStoragePermissionDialog(Context context) {
        DialogBuilder dialog = new DialogBuilder(context);
        dialog.setMessage(R.string.no_storage_permission_for_download);
        // The dialog is cancelable and carries only the message, with no follow-up action.
        dialog.setCancelable(true).create().show();
    }
}
