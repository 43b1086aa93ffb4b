package com.lormedex.calridex.ui.widget.recyclerview

import androidx.recyclerview.widget.DiffUtil

/**
 * A DiffUtil callback over two lists; subclasses tell when two rows are the same item and when
 * their contents are the same.
 */
abstract class SimpleDiffCallback<T>(private val oldItems: List<T>?, private val newItems: List<T>?) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems?.size ?: 0

    override fun getNewListSize(): Int = newItems?.size ?: 0

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return areItemsSame(oldItems!![oldItemPosition], newItems!![newItemPosition])
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return areContentsSame(oldItems!![oldItemPosition], newItems!![newItemPosition])
    }

    abstract fun areItemsSame(oldItem: T, newItem: T): Boolean

    abstract fun areContentsSame(oldItem: T, newItem: T): Boolean
}
