/*
 * Binds one blocked Person: the avatar loaded with Glide, the nickname, and a remove button. The
 * button only reports the uid and position to onRemove; the list and server updates happen
 * elsewhere.
 */
package com.zenlemex.chatapp.mine.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calridex.audiochat.onevone.models.Person
import com.llanyu.yll.R
import me.drakeet.multitype.ItemViewBinder

/**
 * A blocked user with the button that takes them out of the black list; onRemove gets the uid and
 * the row's position.
 */
class BlackListViewBinder(private val context: Context, private val onRemove: (String, Int) -> Unit) :
        ItemViewBinder<Person, BlackListViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            ViewHolder(inflater.inflate(R.layout.item_black_list, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: Person) {
        // The default head image shows while the avatar loads, and also stays when headPic is
        // null.
        Glide.with(context).load(item.headPic).placeholder(R.drawable.bg_head_default)
                .into(holder.itemView.findViewById<ImageView>(R.id.ivBlackAvatar))
        holder.itemView.findViewById<TextView>(R.id.tvBlackNickname).text = item.nickname
        holder.itemView.findViewById<TextView>(R.id.tvBlackRemove).setOnClickListener {
            // A null uid is passed as "", so onRemove always gets a non-null string. The position
            // is read at tap time and may be NO_POSITION during removal.
            onRemove(item.uid ?: "", holder.adapterPosition)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
