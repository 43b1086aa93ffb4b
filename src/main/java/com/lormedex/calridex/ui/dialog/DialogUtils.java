package com.lormedex.calridex.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.StringRes;

import cn.lormedex.calridex.ui.dialog.CommonDialogs;
import cn.lormedex.calridex.ui.dialog.DialogCallback;

import com.gj.basemodule.ui.dialog.CommonDialog.DialogBuilder;
import com.llanyu.yll.R;

/**
 * System-style alerts, and the prompts shown before a user may publish: the real-person check (the
 * audit version in check mode) and "no permission to publish".
 */
public class DialogUtils {

    /**
     * Shows a message with two buttons; each runs its listener and closes the dialog. The dialog
     * is returned shown, so the caller can still change whether it may be cancelled.
     */
    public static Dialog showConfirmDialog(Context context, @StringRes int message, @StringRes int positive,
                                           @StringRes int negative, DialogInterface.OnClickListener onPositive,
                                           DialogInterface.OnClickListener onNegative) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positive, onPositive)
                .setNegativeButton(negative, onNegative)
                .create();
        dialog.show();
        return dialog;
    }

    public static void showRealVerifyDialogInCheckMode(Context context) {
        CommonDialogs.showAuditRealPersonDialog(context);
    }

    public static void showRealVerifyDialog(Context context) {
        CommonDialogs.showRealPersonImageDialog(context);
    }

    public static void showNoPublishPermissionDialog(Context context) {
        new DialogBuilder(context).setContent(R.string.no_publish_permission)
                .setPositiveText(R.string.determine).setCanceledOnTouchOutside(true).build().show();
    }

    /** Asks content with OK (onPositive) and cancel (onNegative). */
    public static void showConfirmDialog(Context context, String content, DialogCallback callback) {
        CommonDialogs.showConfirmDialog(context, null, content, context.getString(R.string.determine),
                context.getString(R.string.cancel), true, true, callback);
    }
}
