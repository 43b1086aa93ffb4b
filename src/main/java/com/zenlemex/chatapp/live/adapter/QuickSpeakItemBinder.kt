/*
 * Shows each quick-speak phrase as a TextView chip and passes the tapped phrase to block. The
 * binder hands the same block to every holder it creates.
 */
package com.zenlemex.chatapp.live.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.llanyu.yll.R
import me.drakeet.multitype.ItemViewBinder

/**
 * One quick-speak phrase as a chip; a tap hands the phrase to block.
 */
class QuickSpeakItemBinder(private val block: (String) -> Unit) : ItemViewBinder<String, QuickSpeakItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
            ViewHolder(inflater.inflate(R.layout.item_live_quick_speak, parent, false), block)

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.bind(item)
    }

    class ViewHolder(itemView: View, private val block: (String) -> Unit) : RecyclerView.ViewHolder(itemView) {
        private val textView = itemView as TextView

        fun bind(phrase: String) {
            textView.text = phrase
            // Set again on every bind, so a recycled chip reports the phrase it shows now, not an
            // earlier one.
            textView.setOnClickListener { block(phrase) }
        }
    }
}
