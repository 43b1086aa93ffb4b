/*
 * Binds a teen mode video row: the name goes into the text view, Glide loads the cover into the
 * image view, and a tap reports the row's adapter position to the callback given to the
 * constructor.
 */
package com.lormedex.calridex.teenmode.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lormedex.calridex.teenmode.model.TeenModeVideo
import com.llanyu.yll.R
import me.drakeet.multitype.ItemViewBinder

/**
 * One video of the teen mode list: its cover and name; a tap hands the item's position to [onClick].
 */
class TeenModeItemBinder(private val onClick: (Int) -> Unit) :
    ItemViewBinder<TeenModeVideo, TeenModeItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_teen_mode_video, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TeenModeVideo) {
        holder.tvName.text = item.name
        Glide.with(holder.ivCover).load(item.img).into(holder.ivCover)
        // getPosition runs when the tap happens, not at bind time, so a row that has moved since
        // it was bound reports its current position.
        holder.itemView.setOnClickListener { onClick(getPosition(holder)) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivCover: ImageView = itemView.findViewById<ImageView>(R.id.ivTeenVideoCover)!!
        val tvName: TextView = itemView.findViewById<TextView>(R.id.tvTeenVideoName)!!
    }
}
