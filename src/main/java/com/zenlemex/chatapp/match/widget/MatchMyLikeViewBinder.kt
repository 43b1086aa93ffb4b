/*
 * Binds each MatchLikeUser to one row of a multitype RecyclerView list. onCreateViewHolder
 * inflates the row layout and hands the stored activity to a new ViewHolder, and onBindViewHolder
 * passes the user on to that holder's bind. bind sets the mutual-like and online markers, loads
 * the avatar, fills in the nickname and bio, and attaches a tap handler that routes to the
 * other-user page by path with the user's id.
 */
package com.zenlemex.chatapp.match.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.ui.widget.CornerImageView
import com.zenlemex.chatapp.match.model.MatchLikeUser
import com.llanyu.yll.R

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.util.UiUtils

/**
 * The activity is kept so that each holder created in onCreateViewHolder receives it.
 */
class MatchMyLikeViewBinder(context: BaseMFragmentActivity) : ItemViewBinder<MatchLikeUser, MatchMyLikeViewBinder.ViewHolder>() {
    private val activity: BaseMFragmentActivity

    init {
        this.activity = context
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MatchMyLikeViewBinder.ViewHolder {
        val view = inflater.inflate(R.layout.item_match_my_like, parent, false)
        return ViewHolder(view, activity)
    }

    override fun onBindViewHolder(holder: MatchMyLikeViewBinder.ViewHolder, user: MatchLikeUser) {
        holder.bind(user)
    }

    /**
     * The annotation tells Kotlin Android Extensions to cache synthetic view lookups for this
     * container in a SparseArray.
     */
    @ContainerOptions(CacheImplementation.SPARSE_ARRAY)
    inner class ViewHolder(override val containerView: View, context: BaseMFragmentActivity) : RecyclerView.ViewHolder(containerView), LayoutContainer
    {
        val context: BaseMFragmentActivity
        init {
            this.context = context
        }

        fun bind(user: MatchLikeUser) {

            // Both branches set visibility because a recycled row keeps the previous user's state.
            // GONE also frees the icon's space, which INVISIBLE would keep.
            if (user.isBothLike)
                itemView.findViewById<ImageView>(R.id.ivBothLike).visibility = View.VISIBLE
            else

                itemView.findViewById<ImageView>(R.id.ivBothLike).visibility = View.GONE

            // The same default head drawable is passed for both resource-id slots.
            ImageLoaderFacade.getInstance().loadWithResourceIds(itemView.context, itemView.findViewById<CornerImageView>(R.id.ivAvatar), user.avatarUrl, R.drawable.bg_head_default, R.drawable.bg_head_default)

            itemView.findViewById<TextView>(R.id.tvNickname).text = user.nickname

            itemView.findViewById<TextView>(R.id.tvBio).text = user.bio

            if (user.isOnline)
                itemView.findViewById<TextView>(R.id.tvOnline).visibility = View.VISIBLE
            else
                itemView.findViewById<TextView>(R.id.tvOnline).visibility = View.GONE

            // Each bind replaces the previous listener, so the lambda captures the current user
            // even when the row is recycled.
            itemView.setOnClickListener {
                // ignore repeated taps
                if (UiUtils.isRapidCall()) {
                    return@setOnClickListener
                }
                // Routes by path string and passes the user id as a String extra under the key
                // "USER_ID".
                ARouter.getInstance()
                        .build("/chat/OtherInfoActivity")
                        .withString("USER_ID", user.userId)
                        .navigation()

            }
        }
    }
}
