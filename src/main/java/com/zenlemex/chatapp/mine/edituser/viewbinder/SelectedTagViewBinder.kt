/*
 * Shows a chosen Tag as a removable chip. The binder's tagType picks the background, and a tap
 * anywhere on the row asks the listener to remove that position.
 */
package com.zenlemex.chatapp.mine.edituser.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.model.Tag
import com.llanyu.yll.R
import me.drakeet.multitype.ItemViewBinder

/**
 * A chosen tag with its remove mark; the tag type (interest or personality kind) picks the tag's
 * colour. A tap hands the row's position to the listener.
 */
class SelectedTagViewBinder(private val tagType: Int, private val listener: OnRemoveListener) :
        ItemViewBinder<Tag, SelectedTagViewBinder.ViewHolder>() {

    interface OnRemoveListener {
        fun onRemove(position: Int)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            ViewHolder(inflater.inflate(R.layout.item_selected_tag, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: Tag) {
        val text = holder.itemView.findViewById<TextView>(R.id.tvSelectedTag)
        text.text = item.name
        // floorMod wraps any tagType, even a negative one, into 0..5. For example, 2 gives
        // bg_tag_5, 7 gives 7 mod 6 = 1 (bg_tag_4), and -1 gives 5 (bg_tag_8).
        text.setBackgroundResource(BACKGROUNDS[Math.floorMod(tagType, BACKGROUNDS.size)])
        // The whole row takes the tap, not only the remove mark. The position is read at tap time
        // and can be NO_POSITION during a removal.
        holder.itemView.setOnClickListener { listener.onRemove(holder.adapterPosition) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        /**
         * There are six backgrounds, so tag types six apart share the same colour.
         */
        private val BACKGROUNDS = intArrayOf(R.drawable.bg_tag_1, R.drawable.bg_tag_4, R.drawable.bg_tag_5,
                R.drawable.bg_tag_6, R.drawable.bg_tag_7, R.drawable.bg_tag_8)
    }
}
