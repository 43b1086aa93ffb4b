/*
 * Shows one Boolean list item as a video-date row: the current user's avatar plus a switch label
 * chosen by the Boolean. The binder inflates the row and passes its block to each holder. The
 * holder's init wires the click listeners once per created view, and bind refreshes only the
 * avatar and label on each rebind. Taps open the settings screen or web pages, or run block for
 * the switch.
 */
package com.zenlemex.chatapp.match

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.match.activity.VideoDateSettingActivity
import com.llanyu.yll.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_video_date_setting_v1.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UiUtils

/**
 * Every holder this binder creates shares block, which takes no argument, so the caller must track
 * the current state itself.
 */
class VideoDateSettingBinder_v1(val block: () -> Unit) : ItemViewBinder<Boolean, VideoDateSettingBinder_v1.VideoDateHolder>() {

    override fun onBindViewHolder(holder: VideoDateHolder, item: Boolean) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VideoDateHolder {
        val root = inflater.inflate(R.layout.item_video_date_setting_v1, parent, false)
        return VideoDateHolder(root, block)
    }

    class VideoDateHolder(override val containerView: View, block: () -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        private var context: Context = containerView.context
        private var isOpen = false

        init {
            tvDateSetting.setOnClickListener {
                VideoDateSettingActivity.actionStart(context)
            }
            // Tapping the switch does not change the label here; the label updates only when the
            // list rebinds with a new Boolean.
            tvDateSwitch.setOnClickListener {
                if (UiUtils.isRapidCall()) return@setOnClickListener
                block.invoke()
            }
            tvVideo.setOnClickListener {
                if (UiUtils.isRapidCall()) return@setOnClickListener
                val url = WebConstants.getFullWebMDomain(WebConstants.WEB_VIDEO_DATE)
                UrlActivity.start(context, url)
            }
            // Opens a web page through an ARouter path instead of UrlActivity.start, passing the
            // URL as the extra_url string.
            vAccessNotify.setOnClickListener {
                ARouter.getInstance()
                        .build("/chat/UrlActivity")
                        .withString("extra_url", WebConstants.getFullWebMDomain(WebConstants.WEB_ACCESS_NOTIFICATION))
                        .navigation()
            }
        }

        fun bind(isOpen: Boolean) {
            this.isOpen = isOpen
            ImageLoaderFacade.getInstance().loadWithResourceIds(context, civHead, UserInfoConfig.getInstance().avatar,
                    R.drawable.bg_head_default, R.drawable.bg_head_default)
            val isOpenDate = isOpen
            // Example: true shows close_video_date and false shows open_video_date, so the label
            // offers the opposite of the current state.
            tvDateSwitch.text = context.getString(if (isOpenDate) R.string.close_video_date else R.string.open_video_date)
        }

    }

}
