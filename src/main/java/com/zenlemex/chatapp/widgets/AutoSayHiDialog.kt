/*
 * Shows a full-screen dialog that tapping outside cannot close, and reports the user's choice to
 * the listener passed in: BUTTON_POSITIVE from tvOpenImmediately, BUTTON_NEGATIVE from ivClose.
 */
package com.zenlemex.chatapp.widgets

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.gj.basemodule.ui.dialog.BaseDialog
import com.llanyu.yll.R

/**
 * 自动打招呼弹窗
 */
class AutoSayHiDialog(context: Context, private val listener: DialogInterface.OnClickListener) : BaseDialog(context, R.style.base_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_auto_say_hi)
        setCanceledOnTouchOutside(false)
        // The attributes are read, widened to MATCH_PARENT both ways and assigned back, because
        // the window applies changes only when they are set on it again.
        window?.apply {
            val attributes = attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            this.attributes = attributes
        }
        findViewById<TextView>(R.id.tvOpenImmediately).setOnClickListener {
            // Dismiss runs before the listener, so the listener sees a dialog that is already
            // closing.
            dismiss()
            listener.onClick(this, DialogInterface.BUTTON_POSITIVE)
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
            listener.onClick(this, DialogInterface.BUTTON_NEGATIVE)
        }
    }
}
