/*
 * Binds same-city match messages in a multitype list: each new holder inflates
 * item_rong_same_city_message, and each bind converts the item to message content, takes the match
 * info from the extra of a CustomerMessage or CustomAutoGreetMessage, and fills a title, a body
 * and two avatars. Binding first clears all four views, so a field missing from the new item shows
 * empty instead of the recycled holder's previous value. Any other content kind, or an extra
 * without match info, leaves the item fully cleared.
 */
package com.gj.rong.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.rong.R
import com.gj.rong.message.CustomAutoGreetMessage
import com.gj.rong.message.CustomerMessage
import com.gj.rong.model.CustomExtra
import com.gj.rong.utils.MessageUtils
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

class SameCityMessageItemBinder : ItemViewBinder<Any, SameCityMessageItemBinder.Holder>() {
    var otherUserInfo: IMUserInfo? = null

    /**
     * Delegates all view work to the holder, which clears and refills every view on each bind.
     */
    override fun onBindViewHolder(holder: Holder, item: Any) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving the attaching to RecyclerView.
        val root = inflater.inflate(R.layout.item_rong_same_city_message, parent, false)
        return Holder(root)
    }

    inner class Holder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(item: Any) {
            val messageContent = MessageUtils.toMessageContent(item)
            // Any other message kind yields null, so the item keeps the cleared defaults set below.
            val customExtra: CustomExtra? = when (messageContent) {
                is CustomerMessage -> messageContent.extra
                is CustomAutoGreetMessage -> messageContent.extra
                else -> null
            }
            // Null when there is no extra or the extra carries no match info; then only the
            // clearing below takes effect.
            val msgInfo = customExtra?.msgInfo
            containerView.findViewById<TextView>(R.id.vTitle).text = null
            containerView.findViewById<TextView>(R.id.vContent).text = null
            containerView.findViewById<CornerImageView>(R.id.vMaleHeader).setImageDrawable(null)
            containerView.findViewById<CornerImageView>(R.id.vFemaleHeader).setImageDrawable(null)
            msgInfo?.let { info ->
                Logger.d(info.toString())
                // Null fields skip their update, so the view keeps the cleared default.
                info.matchTitle?.let {
                    containerView.findViewById<TextView>(R.id.vTitle).text = it
                }
                info.matchContent?.let {
                    containerView.findViewById<TextView>(R.id.vContent).text = it
                }
                // The boy drawable is passed for both resource-id arguments of the loader.
                info.maleHeadPic?.let { maleHead ->
                    ImageLoaderFacade.getInstance().loadWithResourceIds(
                        containerView.context,
                        containerView.findViewById<CornerImageView>(R.id.vMaleHeader),
                        maleHead,
                        R.drawable.boy,
                        R.drawable.boy
                    )
                }
                // Mirrors the male avatar, using the girl drawable for both resource-id arguments.
                info.femaleHeadPic?.let { femaleHead ->
                    ImageLoaderFacade.getInstance().loadWithResourceIds(
                        containerView.context,
                        containerView.findViewById<CornerImageView>(R.id.vFemaleHeader),
                        femaleHead,
                        R.drawable.girl,
                        R.drawable.girl
                    )
                }
            }
        }
    }
}
