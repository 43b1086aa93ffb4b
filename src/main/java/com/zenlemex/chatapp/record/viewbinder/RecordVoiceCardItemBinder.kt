/*
 * Shows RecordVoiceTemplate items in a multitype RecyclerView list: onCreateViewHolder inflates
 * the card layout, and onBindViewHolder passes each item to its ViewHolder, which copies the title
 * and content into two text views.
 */
package com.zenlemex.chatapp.record.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenlemex.chatapp.record.model.RecordVoiceTemplate
import com.llanyu.yll.R
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

class RecordVoiceCardItemBinder: ItemViewBinder<RecordVoiceTemplate, RecordVoiceCardItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Passing false leaves attaching the view to the RecyclerView, while the parent still
        // supplies its layout params.
        return ViewHolder(inflater.inflate(R.layout.item_chat_record_voice_card, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RecordVoiceTemplate) {
        holder.bind(item)
    }

    class ViewHolder(override val containerView: View): RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Both views are looked up again on every bind, since the holder keeps no references to
         * them.
         */
        fun bind(template: RecordVoiceTemplate) {
            itemView.findViewById<TextView>(R.id.tvTitle).apply {
                text = template.title
            }
            itemView.findViewById<TextView>(R.id.tvContent).apply {
                text = template.content
            }
        }
    }
}
