/*
 * Binds match-card items for a multitype RecyclerView list. onCreateViewHolder inflates the card
 * layout, and onBindViewHolder fills it through ViewHolder.bind and then sets tap handlers for the
 * profile area, gallery count, dynamic count and sound row. Sound-row taps hand the item to the
 * constructor's block and start nothing themselves. ViewHolder keeps a counter so that an SVGA
 * decode started by an earlier bind cannot show its animation on a recycled card. updateLike sizes
 * and shifts the like icon from a progress value, and bind resets that icon to hidden.
 */
package com.zenlemex.chatapp.match.widget

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.image.ImageLoaderFacade
import com.zenlemex.chatapp.match.activity.OtherGalleryActivity
import com.zenlemex.chatapp.match.model.MatchCardModel
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity
import com.llanyu.yll.R
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UiUtils

/**
 * block is invoked only from the sound-row tap, after the rapid-call guard, with the item bound at
 * that time.
 */
class MatchCardItemBinder(private val block: (model: MatchCardModel) -> Unit) :
    ItemViewBinder<MatchCardModel, MatchCardItemBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: MatchCardModel) {
        holder.bind(item)
        // Listeners are set again on every bind, so each one captures the current item and a
        // recycled holder never opens the previous user's pages.
        holder.itemView.findViewById<View>(R.id.vUserInfo)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // When UiUtils.isRapidCall returns true the tap is dropped; the other three
                    // listeners use the same guard.
                    if (UiUtils.isRapidCall()) {
                        return
                    }
                    // Opens the target by ARouter path and passes the user's uid under the key
                    // USER_ID.
                    ARouter.getInstance().build("/chat/OtherInfoActivity").withString(
                        "USER_ID", item.uid
                    ).navigation()
                }
            })
        holder.itemView.findViewById<TextView>(R.id.tvPicCount)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (UiUtils.isRapidCall()) {
                        return
                    }
                    OtherGalleryActivity.start(holder.itemView.context, item.uid, item.nickname)
                }
            })
        holder.itemView.findViewById<TextView>(R.id.tvDynamicCount)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (UiUtils.isRapidCall()) {
                        return
                    }
                    DynamicActivity.start(holder.itemView.context, item.uid, item.nickname)
                }
            })
        holder.itemView.findViewById<LinearLayout>(R.id.lySound)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (UiUtils.isRapidCall()) {
                        return
                    }
                    block(item)
                }
            })
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return ViewHolder(inflater.inflate(R.layout.item_match_card_container, parent, false))
    }

    /**
     * This cache serves synthetic view access through containerView. The explicit findViewById
     * calls below do not use it and look up each view on every call.
     */
    @ContainerOptions(CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Lazy, so a parser is created only when this holder first decodes an animation.
         */
        private val svgaParser by lazy { SVGAParser(containerView.context) }

        /**
         * Generation token that every playOrStopAudio call increments. Only the decode callback
         * carrying the latest value may touch the views.
         */
        private var audioBindCount = 0

        fun bind(data: MatchCardModel) {
            ImageLoaderFacade.getInstance().loadWithResourceIds(
                containerView.context,
                itemView.findViewById<ImageView>(R.id.ivCardAvatar),
                data.avatarImage,
                R.drawable.bg_head_default,
                R.drawable.bg_head_default
            )
            itemView.findViewById<TextView>(R.id.tvNickName).setText(data.nickname)
            //图集
            if (data.picCount == 0) {
                itemView.findViewById<TextView>(R.id.tvPicCount).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.tvPicCount).apply {
                    visibility = View.VISIBLE
                    text = data.picCount.toString()
                }
            }
            //动态
            if (data.dynamicCount == 0 || AppConfig.getInstance().isCheckMode) {
                itemView.findViewById<TextView>(R.id.tvDynamicCount).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.tvDynamicCount).apply {
                    visibility = View.VISIBLE
                    text = data.dynamicCount.toString()
                }
            }

            itemView.findViewById<MatchCardUserInfoView>(R.id.userInfoView).setUserInfo(data)

            // The row shows only when soundInfo exists and has a non-empty URL. The duration gets
            // two apostrophes appended, so 15 is shown as 15''.
            if (data.soundInfo != null && !TextUtils.isEmpty(data.soundInfo!!.soundUrl)) {
                itemView.findViewById<LinearLayout>(R.id.lySound).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvTime).text =
                    "${data.soundInfo!!.duration}''"
            } else {
                itemView.findViewById<LinearLayout>(R.id.lySound).visibility = View.GONE
            }
            // Called on every bind, even for cards without sound, so a reused holder stops any
            // animation left from its previous item.
            playOrStopAudio(data.isPlaying)
            // Percent 0 shrinks the icon to nothing and gives it zero translation.
            updateLike(false, 0f)
        }

        private fun playOrStopAudio(isPlaying: Boolean) {
            // Example: bind with playing set takes token 1, then a rebind with playing cleared
            // takes token 2 before decoding ends. The late callback sees 1 != 2 and returns.
            val token = ++audioBindCount
            if (isPlaying) {
                svgaParser.decodeFromAssets(
                    "sound_card_play.svga", object : SVGAParser.ParseCompletion {
                        override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                            // This check must come before any view change, or a stale decode would
                            // override the newer state.
                            if (token != audioBindCount) {
                                return
                            }
                            itemView.findViewById<SVGAImageView>(R.id.ivSvga).visibility =
                                View.VISIBLE
                            itemView.findViewById<ImageView>(R.id.ivImg).visibility = View.GONE
                            val drawable = SVGADrawable(svgaVideoEntity)
                            itemView.findViewById<SVGAImageView>(R.id.ivSvga)
                                .setImageDrawable(drawable)
                            itemView.findViewById<SVGAImageView>(R.id.ivSvga).startAnimation()
                        }

                        // A failed decode changes no views, so the static image stays as it was.
                        override fun onError() {
                        }
                    }
                )
            } else {
                // Stops the animation and shows the static image again.
                itemView.findViewById<SVGAImageView>(R.id.ivSvga).stopAnimation()
                itemView.findViewById<SVGAImageView>(R.id.ivSvga).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.ivImg).visibility = View.VISIBLE
            }
        }

        /**
         * @param isLike 是否喜欢当前用户
         * @param percent 0~1
         */
        public fun updateLike(isLike: Boolean, percent: Float) {
            // Scale is clamped to the 0..1 range: -0.2 gives 0, 1.5 gives 1, and 0.4 gives 0.4.
            if (percent < 0) {
                itemView.findViewById<ImageView>(R.id.ivLike).apply {
                    scaleX = 0f
                    scaleY = 0f
                }
            } else if (percent > 1) {
                itemView.findViewById<ImageView>(R.id.ivLike).apply {
                    scaleX = 1f
                    scaleY = 1f
                }
            } else {
                itemView.findViewById<ImageView>(R.id.ivLike).apply {
                    scaleX = percent
                    scaleY = percent
                }
            }
            // The offset uses the clamped scaleX. The like icon moves left and the no-like icon
            // moves right, by up to 50dp; at scale 0.4 the shift is 20dp converted to pixels.
            if (isLike) {
                itemView.findViewById<ImageView>(R.id.ivLike)
                    .setImageResource(R.drawable.icon_frends_match_like)
                itemView.findViewById<ImageView>(R.id.ivLike).apply {
                    translationX = UiUtils.dpToPxFloat(50f) * scaleX * -1
                }
            } else {
                itemView.findViewById<ImageView>(R.id.ivLike)
                    .setImageResource(R.drawable.icon_frends_match_nolike)
                itemView.findViewById<ImageView>(R.id.ivLike).apply {
                    translationX = UiUtils.dpToPxFloat(50f) * scaleX
                }
            }
        }
    }


}
