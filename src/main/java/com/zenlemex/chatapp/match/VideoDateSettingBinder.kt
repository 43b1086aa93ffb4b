/*
 * Shows a settings row in a multitype list whose item is a Boolean. Each VideoDateHolder attaches
 * its two click handlers once, when it is created: one opens VideoDateSettingActivity, the other
 * opens a web page in UrlActivity. Binding only rewrites the tip text from the Boolean, so a
 * recycled holder keeps its listeners and needs just bind to show a new state.
 */
package com.zenlemex.chatapp.match

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.common.WebConstants
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.match.activity.VideoDateSettingActivity
import com.llanyu.yll.R
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UiUtils

/**
 * 视频约会设置item，入口
 **/
class VideoDateSettingBinder(val block: () -> Unit) : ItemViewBinder<Boolean, VideoDateSettingBinder.VideoDateHolder>() {

    override fun onBindViewHolder(holder: VideoDateHolder, isOpen: Boolean) {
        holder.bind(isOpen)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VideoDateHolder = VideoDateHolder(inflater.inflate(R.layout.item_video_date_setting, parent, false))

    class VideoDateHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        private var isOpen = false
        private var context: Context
        // Listeners are set here rather than in bind because neither depends on the bound value,
        // so rebinding never stacks extra listeners.
        init {
            context = containerView.context
            containerView.findViewById<TextView>(R.id.tvDateSetting).setOnClickListener {
                VideoDateSettingActivity.actionStart(context)
            }
            containerView.findViewById<TextView>(R.id.tvVideo).setOnClickListener {
                // When UiUtils.isRapidCall() reports true the click is dropped; only this web link
                // checks it, while the settings click above does not.
                if (UiUtils.isRapidCall()) {
                    return@setOnClickListener
                }
                val url = WebConstants.getFullWebMDomain(WebConstants.WEB_VIDEO_DATE)
                UrlActivity.actionStart(context, url)
            }
        }
        fun bind(isOpen: Boolean) {
            this.isOpen = isOpen
            // Picks the status word first. For isOpen = true, video_date_status_open is passed as
            // the format argument of video_dating_set_tip on the next line.
            val text = UiUtils.getString(if (isOpen) R.string.video_date_status_open else R.string.video_date_status_close)
            containerView.findViewById<TextView>(R.id.tvTips).text = UiUtils.getString(R.string.video_dating_set_tip, text)
        }
    }
}
