/*
 * Shows a room voice-announcement dialog that has two modes. Users whose room identity is 1 or 4
 * get an editor; all others get read-only, scrollable text. Callers must set announcement, tips
 * and saveBlock before the dialog is created, because onCreate and modify read them only once. In
 * edit mode, confirming closes the dialog and passes the edited text to saveBlock.
 */
package com.gj.rong.dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.WindowManager
import com.gj.basemodule.ui.dialog.BaseDialog
import com.gj.rong.R
import com.gj.rong.room.RoomMsgManager
import kotlinx.android.synthetic.main.dialog_voice_annount.*
import tv.zenlemex.core.util.UiUtils

/**
 * 语音间公告
 */
class RoomVoiceAnnouncementDialog : BaseDialog {

    var announcement: String = ""
    var tips: String = ""
    /**
     * Gets the edited text when Confirm is tapped; if it is null, the edit is dropped.
     */
    var saveBlock: ((String) -> Unit)? = null

    constructor(context: Context, res: Int = R.style.base_dialog) : super(context, res)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_voice_annount)
        // identities 1 and 4 may edit the announcement
        if (RoomMsgManager.instance.getIdentity() == 1
                || RoomMsgManager.instance.getIdentity() == 4) {
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            // Back and outside taps cannot close the editor, so only Cancel or Confirm dismisses
            // it.
            setCancelable(false)
            modify()
        } else {
            // 观众进来看
            tvVoiceAnnountContent.visibility = View.VISIBLE
            // The announcement comes first, then tips, then the default hint. For example, an
            // empty announcement with tips "abc" shows "abc".
            tvVoiceAnnountContent.text = when {
                announcement.isNotEmpty() -> {
                    announcement
                }
                tips.isNotEmpty() -> {
                    tips
                }
                else -> {
                    UiUtils.getString(R.string.voice_annount_hint)
                }
            }
            tvVoiceAnnountContent.movementMethod = ScrollingMovementMethod.getInstance()
        }
    }

    private fun modify() {
        clEdLayout.visibility = View.VISIBLE
        // The counter shows the length against 200 but does not itself limit input.
        tvNameCount.text = UiUtils.getString(R.string.et_length, announcement.length, 200)
        tvVoiceAnnountEdit.setText(announcement)
        btnConfirm.isEnabled = tvVoiceAnnountEdit.text.isNotEmpty()
        tvVoiceAnnountEdit.isFocusableInTouchMode = true
        tvVoiceAnnountEdit.requestFocus()
        // Places the cursor after the existing text so that typing appends to it.
        tvVoiceAnnountEdit.setSelection(tvVoiceAnnountEdit.text.length)
        tvVoiceAnnountEdit.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                tvNameCount.text = UiUtils.getString(R.string.et_length, s?.length, 200)
                // Confirm stays disabled while the field is empty.
                btnConfirm.isEnabled = s == null || s.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        btnCancel.setOnClickListener {
            dismiss()
        }
        btnConfirm.setOnClickListener {
            // Dismisses the dialog before the callback runs, so saveBlock runs after the dialog is
            // closed.
            dismiss()
            saveBlock?.invoke(tvVoiceAnnountEdit.text.toString())
        }
    }
}
