package com.zenlemex.chatapp.mine.setting

import android.text.InputFilter

/**
 * Filters of the auto pickup text: a pickup line is one line, so line breaks are dropped.
 */
object TextInputFilters {
    val filter = InputFilter { source, start, end, _, _, _ ->
        val part = source.subSequence(start, end)
        if (part.any { it == '\n' || it == '\r' }) {
            part.toString().replace("\n", "").replace("\r", "")
        } else {
            null
        }
    }
}
