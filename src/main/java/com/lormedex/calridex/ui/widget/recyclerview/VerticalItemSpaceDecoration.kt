/*
 * Spaces a vertical list by giving each item a bottom gap of space, with a top gap on the first
 * item only if includeStart is set and a bottom gap on the last item only if includeEnd is set.
 */
package com.lormedex.calridex.ui.widget.recyclerview

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class VerticalItemSpaceDecoration constructor(
    private val space: Int,
    private val includeStart: Boolean = false,
    private val includeEnd: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        parent.adapter?.run {
            //itemview在item添加header、footview后的相对应的h位置
            val pos = parent.getChildAdapterPosition(view)
            // With one item, count is 0, so position 0 takes the first branch and includeEnd has
            // no effect.
            val count = itemCount - 1
            when (pos) {
                0 -> if (includeStart) {
                    outRect.set(0, space, 0, space)
                } else {
                    outRect.set(0, 0, 0, space)
                }
                count -> if (includeEnd) {
                    outRect.set(0, 0, 0, space)
                } else {
                    outRect.set(0, 0, 0, 0)
                }
                else -> outRect.set(0, 0, 0, space)
            }
        }
    }
}
