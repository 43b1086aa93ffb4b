/*
 * A multitype binder for the speed-dating entry row. The item holds a status that bind turns into
 * the open or close label, and each tap on the switch calls block without any argument.
 */
package com.zenlemex.chatapp.match

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.llanyu.yll.R
import me.drakeet.multitype.ItemViewBinder

/**
 * 视频速配入口item: shows whether speed dating is on (status 1) and hands the tap to block,
 * which opens or closes it.
 */
class VideoSpeedDatingBinder(private val block: () -> Unit) :
        ItemViewBinder<VideoSpeedDatingBinder.Item, VideoSpeedDatingBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            ViewHolder(inflater.inflate(R.layout.item_video_speed_dating_entry, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: Item) {
        holder.bind(item)
        // The listener is set on every bind; block gets no item, so the caller has to know the
        // current status itself.
        holder.itemView.findViewById<TextView>(R.id.tvSpeedDatingSwitch).setOnClickListener { block() }
    }

    class Item(var status: Int = 0)

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Item) {
            // Status 1 shows the close label; any other value, including the default 0, shows the
            // open label.
            itemView.findViewById<TextView>(R.id.tvSpeedDatingSwitch).setText(
                    if (item.status == 1) R.string.close_video_speed_dating_match else R.string.open_video_speed_dating_match)
        }
    }
}
