/*
 * A multitype binder for a single static row. Its click listener is attached once, in the
 * ViewHolder's init, and opens VideoDateSettingActivity through actionStart.
 */
package com.zenlemex.chatapp.match

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenlemex.chatapp.match.activity.VideoDateSettingActivity
import com.llanyu.yll.R
import me.drakeet.multitype.ItemViewBinder

/**
 * 视频约会设置入口 for male users: one row that opens the video date settings.
 */
class VideoDateSettingMaleBinder : ItemViewBinder<VideoDateSettingMaleBinder.Item, VideoDateSettingMaleBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            ViewHolder(inflater.inflate(R.layout.item_video_date_setting_male, parent, false))

    /**
     * Item carries no data, so binding does nothing.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: Item) {
    }

    class Item

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The row has no per-item data, so setting the listener once at creation is enough,
            // even when the row is recycled.
            itemView.findViewById<TextView>(R.id.tvMaleDateSetting).setOnClickListener {
                VideoDateSettingActivity.actionStart(itemView.context)
            }
        }
    }
}
