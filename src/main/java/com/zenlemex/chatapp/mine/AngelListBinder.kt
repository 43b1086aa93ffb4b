/*
 * Binds each RankUser to one row of a multitype RecyclerView list. onCreateViewHolder inflates
 * item_angel_list and gives the holder the binder's context. onBindViewHolder fills the row
 * through bind and then sets a tap handler that opens OtherInfoActivity for the user's uid. bind
 * loads the head picture, sets the nickname, and builds the value line from a format string
 * resource.
 */
package com.zenlemex.chatapp.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.ui.widget.CornerImageView
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.chatapp.mine.model.RankUser
import com.llanyu.yll.R

import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.util.UiUtils

class AngelListBinder(val context: Context) :
    ItemViewBinder<RankUser, AngelListBinder.AngelListHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): AngelListBinder.AngelListHolder {
        val view = inflater.inflate(R.layout.item_angel_list, parent, false)
        return AngelListHolder(view, context)
    }

    override fun onBindViewHolder(holder: AngelListBinder.AngelListHolder, angelBean: RankUser) {
        holder.bind(angelBean)
        // The listener is set again on every bind, so a recycled row always opens the uid of the
        // bean it currently shows.
        holder.itemView.setOnClickListener {
            OtherInfoActivity.start(context, angelBean.uid)
        }
    }

    /**
     * This is a nested class rather than an inner one, so it has no access to the binder and takes
     * the context as a parameter.
     */
    class AngelListHolder(override val containerView: View, context: Context) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        val context: Context

        init {
            this.context = context
        }

        fun bind(bean: RankUser) {
            ImageLoaderFacade.getInstance().loadPlain(
                context,
                containerView.findViewById<CornerImageView>(R.id.ivAvatar), bean.headPic
            )
            containerView.findViewById<TextView>(R.id.tvNickName).text =
                bean.nickname
            // The arguments go in this order: value, the have_exclusive text, then days. This
            // order must match the placeholders in the exclusive_days resource.
            containerView.findViewById<TextView>(R.id.tvValue).text =
                UiUtils.formatString(
                    R.string.exclusive_days,
                    bean.value,
                    UiUtils.getString(R.string.have_exclusive),
                    bean.days
                )
        }
    }
}
