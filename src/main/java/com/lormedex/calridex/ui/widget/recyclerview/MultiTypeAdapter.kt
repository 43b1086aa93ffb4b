/*
 * Swaps a MultiTypeAdapter's items, doing a full refresh when diffing is off or no callback is
 * given, else dispatching updates computed from the callback.
 */
package com.lormedex.calridex.ui.widget.recyclerview

import androidx.recyclerview.widget.DiffUtil

import me.drakeet.multitype.MultiTypeAdapter

/**
 * @param diffCallback when null, notifyDataSetChanged will be called
 */
@JvmOverloads
fun MultiTypeAdapter.swapItems(newItems: List<*>, diffCallback: DiffUtil.Callback?, calculateDiff: Boolean = true) {
    if (!calculateDiff || diffCallback == null) {
        items = newItems
        notifyDataSetChanged();
    } else {
        // Moves are not detected, so reordered items arrive as removals and insertions.
        val diffResult = DiffUtil.calculateDiff(diffCallback, false)
        items = newItems
        diffResult.dispatchUpdatesTo(this)
    }
}
