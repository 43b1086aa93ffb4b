package com.lormedex.calridex.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.StringRes;

/**
 * System-style alerts.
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
}
