package com.lormedex.calridex.ui.widget.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A gap of [space] after each item of a horizontal list; [includeStart] adds one before the first
 * item, and the last item gets its gap only with [includeEnd].
 */
class HorizontalItemSpaceDecoration(
    private val space: Int,
    private val includeStart: Boolean = false,
    private val includeEnd: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter ?: return
        val pos = parent.getChildAdapterPosition(view)
        val last = adapter.itemCount - 1
        val left = if (pos == 0 && includeStart) space else 0
        val right = if (pos == last && !includeEnd) 0 else space
        outRect.set(left, 0, right, 0)
    }
}
