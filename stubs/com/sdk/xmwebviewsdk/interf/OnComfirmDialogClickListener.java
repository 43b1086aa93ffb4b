/* Stand-in for the vendor web-view/customer-service SDK (com.sdk.xmwebviewsdk), which is not published: written from the in-tree callers. */
package com.sdk.xmwebviewsdk.interf;

import android.app.Dialog;

/**
 * The two buttons of a confirm dialog; the dialog is handed over so the listener can dismiss it.
 */
public interface OnComfirmDialogClickListener {
    void onLeftClick(Dialog dialog);

    void onRightClick(Dialog dialog);
}
