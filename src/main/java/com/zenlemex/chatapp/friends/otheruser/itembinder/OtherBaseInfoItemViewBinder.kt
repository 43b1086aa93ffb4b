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
 * One line of another user's basic info: what it is (title) and the user's answer (name).
 */
class OtherBaseInfoItemViewBinder : ItemViewBinder<BaseInfoModel, OtherBaseInfoItemViewBinder.InfoHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): InfoHolder =
        InfoHolder(inflater.inflate(R.layout.item_other_base_info, parent, false))

    override fun onBindViewHolder(holder: InfoHolder, item: BaseInfoModel) {
        holder.title.text = item.title
        holder.name.text = item.name
    }

    class InfoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tvTitle)
        val name: TextView = itemView.findViewById(R.id.tvContent)
    }
}
