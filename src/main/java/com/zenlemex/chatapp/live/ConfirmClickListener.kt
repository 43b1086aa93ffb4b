/*
 * Wraps a no-argument action as a click handler tied to one BaseDialog.
 */
package com.zenlemex.chatapp.live

import android.view.View
import com.gj.basemodule.ui.dialog.BaseDialog
import tv.zenlemex.core.util.UiUtils

/**
 * 点击事件，**自动过滤快速点击**，并隐藏 dialog
 */
internal class ConfirmClickListener(private val action: () -> Unit,
                                    private val dialog: BaseDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (UiUtils.isRapidCall()) return;

        // The action runs before dismiss, so if it throws, the dialog stays open.
        action();
        dialog.dismiss()
    }
}
