package com.gj.rong.widget.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.R
import com.gj.rong.model.ChatSquareModel
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.image.ImageManager

/**
 * One chat room of the chat square: cover, name and how many are in it; a tap hands the room to
 * onClick.
 */
class ChatSquareItemBinder(private val onClick: (ChatSquareModel) -> Unit) :
    ItemViewBinder<ChatSquareModel, ChatSquareItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_chat_square, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChatSquareModel) {
        holder.title.text = item.title.orEmpty()
        holder.online.text = holder.itemView.context.getString(R.string.im_chat_square_online, item.onlineNum)
        ImageManager.getInstance().newRequest()
            .placeholder(R.drawable.bg_head_default)
            .error(R.drawable.bg_head_default)
            .load(item.cover.orEmpty())
            .into(holder.itemView.context, holder.cover)
        holder.itemView.setOnClickListener { onClick(item) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.ivChatSquareCover)
        val title: TextView = view.findViewById(R.id.tvChatSquareTitle)
        val online: TextView = view.findViewById(R.id.tvChatSquareOnline)
    }
}
