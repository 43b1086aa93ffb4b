package com.zenlemex.chatapp.mine.setting

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.llanyu.yll.R

/**
 * Counts the characters of the new text against the limit, and lets "finish" be tapped only when
 * there is something besides blanks.
 */
class AddTextWatcher(
        private val tvTextNum: TextView,
        private val editText: EditText,
        private val tvFinish: TextView
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val length = s?.length ?: 0
        tvTextNum.text = editText.context.getString(R.string.text_count, length, MAX_LENGTH)
        tvFinish.isEnabled = !s.isNullOrBlank()
    }

    companion object {
        /** The limit of the field in v_add_text_dialog (its maxLength). */
        const val MAX_LENGTH = 50
    }
}
