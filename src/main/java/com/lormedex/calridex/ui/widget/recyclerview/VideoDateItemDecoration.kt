/*
 * Sets grid cell offsets from GridLayoutManager span data: single-span cells get outer and half
 * inner side gaps, top gaps outside the first row and bottom gaps near the end, while two-span
 * cells get side gaps and a top gap from position 2 on.
 */
package com.lormedex.calridex.ui.widget.recyclerview

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class VideoDateItemDecoration(
    private val layoutManager: GridLayoutManager,
    private val space: Int
) : RecyclerView.ItemDecoration() {
    private var spanCount = 0

    init {
        // spanCount is read once here, so later span count changes are not seen.
        spanCount = layoutManager.spanCount
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spanSizeLookup = layoutManager.spanSizeLookup
        //当前item在整个列表
        val parentPos = parent.getChildAdapterPosition(view)
        //item总个数
        val count = parent.adapter?.itemCount ?: -1
        // A view with no adapter position reports -1, and a missing or empty adapter gives a count
        // of at most 0; both leave outRect unchanged.
        if (parentPos < 0 || count <= 0) return;

        //基于spansize做item间的间距
        val spanSize = spanSizeLookup.getSpanSize(parentPos)

        //占一位的很特殊处理,有的虽然spansize没变，但是不在同一显示行
        if (spanSize == 1) {
            //行内索引
            val spanIndex = spanSizeLookup.getSpanIndex(parentPos, spanCount)

            // With space 16, this cell gets left 16 and right 8 while a neighbour gets left 8 and
            // right 16, so inner gaps total 16.
            if (spanIndex == 0) {
                //只有item行内索引为0才会进来这
                outRect.set(space, space, space / 2, 0)
                // A second-to-last cell at index 0 also gets a bottom gap, covering a last row
                // shared with the final item.
                if (parentPos == count - 1) {
                    outRect.bottom = space
                } else if (parentPos == count - 1 - 1) {
                    //位于倒数第二时，加底部
                    outRect.bottom = space
                }
            } else {
                //行内索引不为0
                outRect.set(space / 2, space, space, 0)
                if (parentPos == count - 1) {
                    //位于最后一条
                    outRect.bottom = space
                }
            }
            // Items in the first row lose their top space.
            if(spanSizeLookup.getSpanGroupIndex(parentPos, spanCount) == 0){
                //去掉首行顶部
                outRect.top = 0
            }
        } else if (spanSize == 2) {
            //占两位
            //加顶间距，为了横line间距
            outRect.set(space, if (parentPos <= 1) 0 else space, space, 0)
        }
    }

    /**
     * Every instance equals any object and shares one hash code.
     */
    override fun equals(other: Any?): Boolean {
        return true
    }

    override fun hashCode(): Int {
        return 1;
    }
}
