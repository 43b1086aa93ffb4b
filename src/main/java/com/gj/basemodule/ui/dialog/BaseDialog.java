package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The base of the app's own dialogs: a plain dialog in the given theme (usually base_dialog,
 * untitled over a transparent window).
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
