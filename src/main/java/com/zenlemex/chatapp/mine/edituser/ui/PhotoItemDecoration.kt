/*
 * Gives each photo cell the same inset on all four sides, 4 dp by default. Two neighbouring cells
 * therefore end up 8 dp apart, while the outer edge gets 4 dp.
 */
package com.zenlemex.chatapp.mine.edituser.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import tv.zenlemex.core.util.UiUtils

/**
 * Even gaps around the photos of the resume's grid.
 */
class PhotoItemDecoration(private val space: Int = UiUtils.dp2px(4)) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space, space, space, space)
    }
}
