/*
 * When a delete key is pressed, selects a whole DataBindingSpan whose end touches the selection
 * start, so that span can then be deleted as one unit rather than character by character.
 */
package com.gj.rong.room.at

import android.text.Selection
import android.text.Spannable
import com.gj.rong.room.keycode.span.DataBindingSpan
import tv.zenlemex.core.log.Logger

object KeyCodeDeleteHelper {

    fun onDelDown(text: Spannable): Boolean {
        val curSelectionStart: Int = Selection.getSelectionStart(text)
        val curSelectionEnd = Selection.getSelectionEnd(text)
        var dirtySpanWatcher: DataBindingSpan? = null
        //找到结束位置正好在光标处的span
        for (span in text.getSpans(
            curSelectionStart,
            curSelectionEnd,
            DataBindingSpan::class.java
        )) {
            if (text.getSpanEnd(span) == curSelectionStart) {
                dirtySpanWatcher = span
                break
            }
        }
        if (dirtySpanWatcher != null) {
            //处理span
            val isCursor = curSelectionStart == curSelectionEnd
            val start: Int = text.getSpanStart(dirtySpanWatcher)
            val end: Int = text.getSpanEnd(dirtySpanWatcher)
            Logger.warn(
                "DirtySpanWatcher",
                "删除了" + text.subSequence(start, end) + "消息"
            )
            Selection.setSelection(text, start, end)
            // Only a collapsed cursor yields true: with a span at 0..4 and the cursor at 4, the
            // selection becomes 0..4 and true is returned, while a non-empty selection is widened
            // the same way but false is returned.
            return isCursor
        }
        return false
    }

}
