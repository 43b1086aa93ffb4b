package com.zenlemex.chatapp.friends.otheruser.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenlemex.chatapp.friends.model.BaseInfoModel
import com.llanyu.yll.R
import me.drakeet.multitype.ItemViewBinder

/**
 * One line of another user's basic info: what it is (the item's name) and the user's answer (its title), as the
 * profile's base-info tags read them.
 */
class OtherBaseInfoItemViewBinder : ItemViewBinder<BaseInfoModel, OtherBaseInfoItemViewBinder.InfoHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): InfoHolder =
        InfoHolder(inflater.inflate(R.layout.item_other_base_info, parent, false))

    override fun onBindViewHolder(holder: InfoHolder, item: BaseInfoModel) {
        holder.title.text = item.name
        holder.name.text = item.title
    }

    class InfoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tvTitle)
        val name: TextView = itemView.findViewById(R.id.tvContent)
    }
}
