/*
 * Shows a fixed tip row in a multitype RecyclerView list. onCreateViewHolder inflates the row
 * layout, and onBindViewHolder hands each Item to ViewHolder.build, which fills the text. Item has
 * no fields, so every bound row shows the same text.
 */
package com.zenlemex.chatapp.match

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.llanyu.yll.R
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UiUtils

/**
 * 视频约会1分钟奖励提示item
 **/
class VideoDateOneMinuteRewardBinder :
    ItemViewBinder<VideoDateOneMinuteRewardBinder.Item, VideoDateOneMinuteRewardBinder.ViewHolder>() {
    override fun onBindViewHolder(
        holder: ViewHolder,
        item: Item
    ) {
        holder.build(item)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder = ViewHolder(
        inflater.inflate(R.layout.item_video_date_one_minute_reward, parent, false)
    )

    class Item {
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun build(item: Item) {
            var tips = UiUtils.getString(R.string.video_one_minute_tips)
            val color = UiUtils.getColorHexString(R.color.a_text_color_7166f9)
            // Puts the color's hex string into the tip resource's format specifier; if the
            // resource asks for more arguments than this one, String.format throws.
            tips = String.format(tips, color)
            Logger.d(tips)
            // The formatted string is parsed as HTML, so any markup in it is shown as styled text
            // rather than as literal tags.
            containerView.findViewById<TextView>(R.id.tvOneMinTips).text = Html.fromHtml(tips)
        }
    }
}
