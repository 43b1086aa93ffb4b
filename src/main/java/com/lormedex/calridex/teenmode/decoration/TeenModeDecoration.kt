/*
 * Gives items of a two-column grid a top gap of space, a full gap on the outer side and half a gap
 * on the inner side.
 */
package com.lormedex.calridex.teenmode.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class TeenModeDecoration(
    private val layoutManager: GridLayoutManager,
    private val space: Int
) : RecyclerView.ItemDecoration() {


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val positionSpanSize = layoutManager.spanSizeLookup.getSpanSize(position)
        val itemCount = parent.adapter?.itemCount?:0
        val spanIndex = layoutManager.spanSizeLookup.getSpanIndex(position,layoutManager.spanCount)

        // The last item and any two-span item sit flush, with all offsets zero.
        if(position == (itemCount-1) || positionSpanSize == 2) {
            outRect.set(0,0,0,0)
            return
        }

        // Span indices other than 0 or 1 leave outRect unchanged, and space 15 gives a half of 7
        // because toInt truncates.
        when(spanIndex){
            0->outRect.set(space,space,(space/2f).toInt(),0)
            1->outRect.set((space/2f).toInt(),space,space,0)
        }
    }
}
