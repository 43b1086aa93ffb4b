/*
 * Binds YouMayAlsoLikeModel items to recommendation cards in a multitype RecyclerView list.
 * onCreateViewHolder inflates the card layout, and onBindViewHolder hands each item to
 * ViewHolder.bind, which fills every view from the model. Tapping the card opens OtherInfoActivity
 * for that user, and tapping the hello icon passes the user id to the caller's block. The video
 * view's visibility depends on the shared VideoPlayerManager.playingUrl at bind time, so the item
 * must be rebound to reflect a change in what is playing.
 */
package com.zenlemex.chatapp.guesslike.itembinder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoaderFacade
import com.zenlemex.chatapp.friends.VideoPlayerManager
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.chatapp.guesslike.YouMayAlsoLikeModel
import com.llanyu.yll.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_you_may_also_like.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UiUtils

/**
 * block receives the item's userId when the hello icon is tapped; what happens next is decided by
 * whoever builds the binder.
 */
class YouMayAlsoLikeItemBinder(val block: (userId: String) -> Unit) :
    ItemViewBinder<YouMayAlsoLikeModel, YouMayAlsoLikeItemBinder.ViewHolder>() {
    /**
     * Status-label backgrounds, picked by model.index in bind.
     */
    val bgs =
        arrayOf(R.drawable.bg_like_2, R.drawable.bg_like_3, R.drawable.bg_like_4, R.drawable.bg_like_1, R.drawable.bg_like_5)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_you_may_also_like, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: YouMayAlsoLikeModel) {
        holder.bind(item)
    }

    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        fun bind(model: YouMayAlsoLikeModel) {
            // A null or empty URL always hides the view, so a recycled holder never keeps the
            // previous item's video visible.
            if (!model.videoUrl.isNullOrEmpty()) {
                videoView.isVisible = model.videoUrl == VideoPlayerManager.playingUrl
            } else {
                videoView.isVisible = false
            }
            // Listeners are set again on every bind so a recycled holder acts on its current
            // model, not an old one.
            containerView.setOnClickListener {
                // Repeated taps within UiUtils' rapid-call window are dropped.
                if (UiUtils.isRapidCall()) {
                    return@setOnClickListener
                }
                OtherInfoActivity.startWithType(it.context, model.userId, 1)
            }
            ImageLoaderFacade.getInstance().loadWithResourceIds(
                containerView.context,
                ivAvatar,
                model.avatar,
                R.drawable.bg_head_default,
                R.drawable.bg_head_default
            )
            tvName.text = model.nickname

            // Height and location are each added only when set: age 25 with height 0 and no
            // location gives "25岁 ", and with height 170 and location
            // "X" gives "25岁 | 170CM | X ".
            tvInfo.text =
                "${model.age}岁 " + (if (model.height == 0) "" else "| ${model.height}CM ") +
                        if (TextUtils.isEmpty(model.location)) "" else "| ${model.location} "
            // Only the value 1 counts as online.
            ivStatus.isVisible = model.online == 1
            ivHello.setOnClickListener {
                block(model.userId)
            }
            // Indices at or past the last palette entry get a random background
            tvStatus.setBackgroundResource(
                if (model.index >= bgs.size - 1) bgs.random() else bgs[model.index]
            )
            // With five entries, index 0 to 3 pick fixed backgrounds, so index 2 gives bg_like_4,
            // while index 4 or more picks at random.
            tvStatus.text = model.statusText
        }
    }
}
