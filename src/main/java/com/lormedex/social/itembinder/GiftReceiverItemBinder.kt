/*
 * Binds a room member row of the gift receiver list. The nickname is set as text, Glide loads the
 * avatar cropped to a circle, showing the default head image while it loads, and a tap passes the
 * bound member to the callback given to the constructor.
 */
package com.lormedex.social.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gj.rong.room.model.RoomMember
import com.llanyu.yll.R
import me.drakeet.multitype.ItemViewBinder

/**
 * A member who can receive the gift: avatar and nickname; a tap hands the member to [onClick].
 */
class GiftReceiverItemBinder(private val onClick: (RoomMember) -> Unit) :
    ItemViewBinder<RoomMember, GiftReceiverItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_gift_receiver, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RoomMember) {
        holder.tvName.text = item.nickname
        Glide.with(holder.ivAvatar).load(item.headPic)
            .apply(RequestOptions().circleCrop().placeholder(R.drawable.bg_head_default))
            .into(holder.ivAvatar)
        // The listener is set again at each bind, so a recycled row reports the member it now
        // shows, not an earlier one.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivAvatar: ImageView = itemView.findViewById<ImageView>(R.id.ivGiftReceiverAvatar)!!
        val tvName: TextView = itemView.findViewById<TextView>(R.id.tvGiftReceiverName)!!
    }
}
