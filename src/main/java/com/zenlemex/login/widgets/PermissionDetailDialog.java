package com.zenlemex.login.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zenlemex.login.R;

/**
 * Tells which device permissions the app asks for and why; its confirm button starts what needs
 * them.
 */
public class PermissionDetailDialog extends AlertDialog {

    public PermissionDetailDialog(Context context, DialogInterface.OnClickListener onConfirm) {
        super(context);
        setTitle(R.string.permission_detail_title);
        setMessage(context.getString(R.string.permission_detail_content));
        setButton(BUTTON_POSITIVE, context.getString(R.string.confirm_1), onConfirm);
    }
}
