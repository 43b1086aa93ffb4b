/*
 * Reuses DynamicPhotoBinder's row handling but inflates the item_story_edit layout, wrapping it in
 * the base ViewHolder so binding stays in the parent class.
 */
package com.zenlemex.chatapp.story.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.zenlemex.chatapp.dynamic.viewbinder.DynamicPhotoBinder
import com.llanyu.yll.R

class StoryEditBinder(type: String, listener: DynamicPhotoBinder.OnItemClickListener): DynamicPhotoBinder(type, listener) {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DynamicPhotoBinder.ViewHolder {
        // Passing false lets the list attach the row later.
        val root = inflater.inflate(R.layout.item_story_edit, parent, false)
        return DynamicPhotoBinder.ViewHolder(root)
    }
}
