/*
 * Shows a modal prompt, 285 dp wide, that touching outside does not close. Its confirm button only
 * dismisses it. The other button dismisses it, records the "clickHomePageTeenagersButton" event
 * through OperationHelper and then opens TeenModeExplainActivity.
 */
package com.lormedex.calridex.teenmode

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lormedex.calridex.teenmode.activity.TeenModeExplainActivity
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.ui.dialog.BaseDialog
import com.zenlemex.login.dp
import com.llanyu.yll.R

class TeenModeDialog(context: Context)  : BaseDialog(context,R.style.base_dialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_teen_mode)

        setCanceledOnTouchOutside(false)

        // The width is fixed while the height wraps the layout's content, so the text decides how
        // tall the dialog is.
        window?.attributes?.apply {
            width = 285.dp
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            dismiss()
        }

        // Dismisses before opening the activity, so the dialog is not left over the new screen.
        findViewById<TextView>(R.id.tvChangeToTeenMode).setOnClickListener { v: View? ->
            dismiss()
            val operationHelper: OperationHelper = OperationHelper.build()
            operationHelper.onEvent("clickHomePageTeenagersButton")

            go2TeenModeExplainActivity()
        }


    }

    private fun go2TeenModeExplainActivity() {
        TeenModeExplainActivity.actionStart(context)
    }
}
