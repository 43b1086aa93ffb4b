package com.gj.basemodule.ui.dialog.builder;

import android.content.Context;

import com.gj.basemodule.ui.dialog.CommonDialog;

/**
 * The builder of the app's common alert ({@link CommonDialog}) under the name the mine screens
 * import.
 */
public class CommonDialogBuilder extends CommonDialog.Builder {
    public CommonDialogBuilder(Context context) {
        super(context);
    }
}
