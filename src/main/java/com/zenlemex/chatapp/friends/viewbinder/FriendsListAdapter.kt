package com.zenlemex.chatapp.friends.viewbinder

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.utils.UserInfoUtil
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.llanyu.yll.R
import tv.zenlemex.core.util.UiUtils

/**
 * The one-column rows of a make-friends tab that has no own row style: avatar, name, age and
 * city, online state, the voice intro's play button and the greet button.
 */
class FriendsListAdapter(private val activity: Activity, private val tab: Int) : FriendsListBaseAdapter() {

    override fun getLayoutRes(): Int = R.layout.item_user_list

    override fun onBindViewHolder(holder: DataHolder, position: Int, userBean: FriendsUserBean) {
        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.tvNickName).text = UserInfoUtil.getName(userBean.nickname, userBean.remark)
        val age = UiUtils.getString(R.string.friend_filter_age_desc_single, userBean.age)
        itemView.findViewById<TextView>(R.id.tvGender).text = if (userBean.city.isNullOrBlank()) age else "$age·${userBean.city}"
        itemView.findViewById<ImageView>(R.id.ivStatus).visibility = if (userBean.status == 0) View.GONE else View.VISIBLE
        ImageLoaderFacade.getInstance().loadWithResourceIds(activity, itemView.findViewById<ImageView>(R.id.ivAvatar),
                userBean.headPic, R.drawable.bg_head_default, R.drawable.bg_head_default)
        val playView = itemView.findViewById<TextView>(R.id.tvPlay)
        // Only a user with a voice intro has the play button; the playing row says so.
        playView.visibility = if (userBean.audioUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        playView.setText(if (isPlayingAnimation && playingPosition == position) R.string.playing else R.string.record_play)
        playView.setOnClickListener {
            playingPosition = holder.adapterPosition
            rowListener?.onPlayClick(userBean, holder.adapterPosition)
        }
        val pickupView = itemView.findViewById<TextView>(R.id.tvPickup)
        pickupView.isEnabled = !isPicked(userBean.uid)
        pickupView.setOnClickListener { onItemClickListener?.onPickupClick(userBean) }
    }
}
