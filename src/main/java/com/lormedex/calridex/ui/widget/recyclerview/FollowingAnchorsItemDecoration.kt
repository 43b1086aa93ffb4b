/*
 * Offsets items of a two-column grid with no top gap and a bottom gap of space under each single-
 * or two-span item.
 */
package com.lormedex.calridex.ui.widget.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class FollowingAnchorsItemDecoration(
    private val layoutManager: GridLayoutManager,
    private val space: Int
) : RecyclerView.ItemDecoration() {
    private val spanCount: Int = layoutManager.spanCount

    override fun equals(other: Any?): Boolean {
        // 任何对象都视为相等
        return true
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        val position: Int = parent.getChildAdapterPosition(view)
        val itemCount: Int = parent.adapter?.itemCount ?: -1
        // Views with no adapter position, and empty or missing adapters, get no offsets set.
        if (position < 0 || itemCount <= 0)
            return

        val positionSpanSize = layoutManager.spanSizeLookup.getSpanSize(position)

        when(positionSpanSize){
            // With space 10, left-column items get 10 left and 5 right, and right-column items get
            // 5 left and 10 right, so the columns sit 10 apart, the same as the outer edges.
            1->if(layoutManager.spanSizeLookup.getSpanIndex(position,spanCount) == 0) outRect.set(space,0,space/2,space) else outRect.set(space/2,0,space,space)
            2->outRect.set(space,0,space,space)
        }

    }

    override fun hashCode(): Int {
        return 1
    }
}
