/*
 * Shows a string item of the gift receiver list as a section heading in its own row layout, with
 * the text set as given.
 */
package com.lormedex.social.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.llanyu.yll.R
import me.drakeet.multitype.ItemViewBinder

/**
 * A section title of the gift receiver list.
 */
class GiftReceiverTitleViewBinder : ItemViewBinder<String, GiftReceiverTitleViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_gift_receiver_title, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.tvTitle.text = item
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes a layout without this id fail as soon as the holder is built.
         */
        val tvTitle: TextView = itemView.findViewById<TextView>(R.id.tvGiftReceiverTitle)!!
    }
}
