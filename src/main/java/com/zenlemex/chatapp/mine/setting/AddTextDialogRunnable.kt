package com.zenlemex.chatapp.mine.setting

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Puts the focus in the new text's field and opens the keyboard, once the dialog shows it.
 */
class AddTextDialogRunnable(private val editText: EditText) : Runnable {
    override fun run() {
        editText.requestFocus()
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
