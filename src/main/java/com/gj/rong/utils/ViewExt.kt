package com.gj.rong.utils

import android.content.res.Resources
import androidx.recyclerview.widget.RecyclerView

/** This many dp in pixels. */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

val Int.dp: Int
    get() = dpToPx()

fun Int.dp2px(): Int = dpToPx()

/**
 * Calls the listener when the list is scrolled up to its last item and cannot scroll further.
 */
fun RecyclerView.addOnBottomListener(listener: OnBottomListener) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                listener.onBottom()
            }
        }
    })
}
