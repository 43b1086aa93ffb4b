/*
 * Binds a recommended Tag straight onto its item view. The item's root is cast to TextView, so
 * item_recommend_tag must have a TextView as its root. Tag.selected alone decides between the
 * filled, locked look and the free, tappable one.
 */
package com.zenlemex.chatapp.mine.edituser.viewbinder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.model.Tag
import com.llanyu.yll.R
import me.drakeet.multitype.ItemViewBinder

/**
 * A recommended tag; a chosen one is shown filled and can't be chosen again. A tap on a free tag
 * hands its position to the listener.
 */
class RecommendTagViewBinder(private val listener: OnSelectListener) :
        ItemViewBinder<Tag, RecommendTagViewBinder.ViewHolder>() {

    interface OnSelectListener {
        fun onSelect(position: Int)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            ViewHolder(inflater.inflate(R.layout.item_recommend_tag, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: Tag) {
        val text = holder.itemView as TextView
        text.text = item.name
        if (item.selected) {
            text.setBackgroundColor(Color.parseColor("#7166F9"))
            text.setTextColor(Color.WHITE)
            // Holders are recycled, so the listener is cleared here. Without this, a view that
            // last showed a free tag would keep its old click handler.
            text.setOnClickListener(null)
        } else {
            text.setBackgroundColor(Color.parseColor("#EEEAFE"))
            text.setTextColor(Color.parseColor("#7166F9"))
            // The position is read when the tap happens, so it follows earlier inserts and
            // removals. It can be RecyclerView.NO_POSITION (-1) while the row is being removed.
            text.setOnClickListener { listener.onSelect(holder.adapterPosition) }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
