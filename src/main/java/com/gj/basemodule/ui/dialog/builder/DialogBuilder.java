package com.gj.basemodule.ui.dialog.builder;

import android.content.Context;

import com.gj.basemodule.ui.dialog.CommonDialog;

/**
 * The builder of the app's common alert ({@link CommonDialog}) under the name the app's screens
 * import.
 */
public class DialogBuilder extends CommonDialog.Builder {
    public DialogBuilder(Context context) {
        super(context);
    }
}
