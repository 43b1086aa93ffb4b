/*
 * Shows each RongModel of the intimacy list as a conversation row. The holder inflates the row
 * layout and looks up its two text views once. Each bind fills those views and attaches new tap
 * and long-press handlers for that item, both supplied by whoever builds the binder.
 */
package com.gj.rong.intimacy

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.R
import com.gj.rong.bean.RongModel
import me.drakeet.multitype.ItemViewBinder

/** A row of the intimacy list: a tap opens the conversation, a long press the manager dialog. */
class IntimacyItemBinder(
    private val onClick: (RongModel) -> Unit,
    private val onLongClick: (RongModel) -> Unit
) : ItemViewBinder<RongModel, IntimacyItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_conversation_intimacy, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RongModel) {
        // Falls back to the target id when there is no user info or it has no nickname.
        holder.tvName.text = item.userInfo?.nickname ?: item.targetId
        // With no user info, or no intimacy value, the row shows "0".
        holder.tvIntimacy.text = (item.userInfo?.intimacy ?: 0).toString()
        holder.itemView.setOnClickListener { onClick(item) }
        holder.itemView.setOnLongClickListener {
            onLongClick(item)
            // Returning true consumes the long press, so no ordinary click fires after it.
            true
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvIntimacy: TextView = view.findViewById(R.id.tvIntimacy)
    }
}
