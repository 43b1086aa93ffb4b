/*
 * Binds each WhoLikeMeData item into a list row through the multitype ItemViewBinder.
 * onCreateViewHolder inflates item_who_seen_me, and onBindViewHolder passes the item to
 * SeenMeHolder.bind. The holder keeps the last bound item, so its single click listener, set once
 * in init, opens "/chat/OtherInfoActivity" with that item's uid. Because data is lateinit, bind
 * has to run before any click.
 */
package com.lormedex.calridex.itembinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.utils.UserInfoUtil
import com.zenlemex.chatapp.model.WhoLikeMeData
import com.llanyu.yll.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_who_seen_me.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UiUtils

/**
 * @Desc  谁看过我item
 */
class WhoSeenMeItemBinder : ItemViewBinder<WhoLikeMeData, WhoSeenMeItemBinder.SeenMeHolder>() {
    override fun onBindViewHolder(holder: SeenMeHolder, callData: WhoLikeMeData) {
        holder.bind(callData)
    }


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SeenMeHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout params of the root are resolved.
        return SeenMeHolder(inflater.inflate(R.layout.item_who_seen_me,
                parent, false))
    }

    /**
     * With a LayoutContainer, synthetic lookups such as ivAvatar go through containerView and are
     * cached per holder in a sparse array.
     */
    @ContainerOptions(CacheImplementation.SPARSE_ARRAY)
    class SeenMeHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        private lateinit var context: Context
        private lateinit var data: WhoLikeMeData;

        init {
            context = containerView.context

            containerView.setOnClickListener {
                // When UiUtils.isRapidCall reports true, the tap is ignored and no second
                // navigation starts.
                if (UiUtils.isRapidCall()) {
                    return@setOnClickListener
                }
                // Uses whichever item was bound last, since holders are reused for different rows.
                ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", data.uid).navigation()
            }
        }


        fun bind(bean: WhoLikeMeData) {
            data = bean
            ImageLoaderFacade.getInstance().loadWithResourceIds(context, ivAvatar, bean.headPic,
                    R.drawable.bg_head_default, R.drawable.bg_head_default)
            tvNickName.text = UserInfoUtil.getName(bean.nickname, "")
            tvAge.text = "${bean.age}岁"
            tvJob.text = bean.job
            tvTime.text = bean.time
            // Set on every bind, because a reused holder would otherwise keep the unread marker of
            // its previous item.
            ivUnread.visibility = if (bean.isRead) {
                View.GONE
            } else {
                View.VISIBLE
            }


        }

    }
}
