/*
 * Offsets items of a two-column grid with a top gap of space above each single- or two-span item,
 * full outer and half inner side gaps for single-span items, and space on both sides of two-span
 * items.
 */
package com.lormedex.calridex.ui.widget.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class HomeItemDecorationTheme8(
    private val layoutManager: GridLayoutManager,
    private val space: Int
) : RecyclerView.ItemDecoration() {
    private var spanCount: Int = layoutManager.spanCount

    override fun equals(other: Any?): Boolean {
        // 任何对象都视为相等
        return true
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                state: RecyclerView.State) {
        val position: Int = parent.getChildAdapterPosition(view)
        val itemCount: Int = parent.adapter?.itemCount ?: -1
        if (position < 0 || itemCount <= 0)
            return

        val positionSpanSize = layoutManager.spanSizeLookup.getSpanSize(position)

        // 外侧间距为space，内侧间距为space的一半
        val spaceHalf = space/2

        when(positionSpanSize){
            1->if(layoutManager.spanSizeLookup.getSpanIndex(position,spanCount) == 0) {
                outRect.set(space, space,spaceHalf, 0)
                // A first-column item at itemCount-2 also gets the bottom gap, which covers a last
                // row whose final item is in the second column.
                if(position == itemCount-1 || position == itemCount-2)
                    outRect.bottom = space
            }
            else {
                outRect.set(spaceHalf, space,space,  0)
                if(position == itemCount-1)
                    outRect.bottom = space
            }
            2->if(position == itemCount-1) {// 最后一项加上底部间距
                outRect.set(space,space, space,space)
            }else{
                outRect.set(space,space, space,0)
            }


        }

    }

    override fun hashCode(): Int {
        return 1
    }

}
