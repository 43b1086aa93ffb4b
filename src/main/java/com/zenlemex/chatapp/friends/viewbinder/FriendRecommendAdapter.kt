/*
 * Binds one recommended-friend row, building its summary line differently by sex. When sex is 1
 * the line joins house, car and income, and otherwise it joins height, job and emotional state. In
 * both cases it falls back to the signature, and then to make_friend_with_me. The row also shows
 * the name, age, status icon and avatar. A video view is shown only when this user's video is the
 * one VideoPlayerManager reports as playing, and a live tag is shown while the user is playing.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.utils.UserInfoUtil
import com.zenlemex.chatapp.friends.VideoPlayerManager
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.llanyu.yll.R
import com.tencent.rtmp.ui.TXCloudVideoView
import tv.zenlemex.core.util.UiUtils as UIUtils

class FriendRecommendAdapter : FriendsListBaseAdapter() {

    override fun getLayoutRes(): Int {
        return R.layout.item_user_recommend_list
    }

    override fun onBindViewHolder(holder: DataHolder, position: Int, userBean: FriendsUserBean) {
        val text = if (userBean.sex == 1) {
            // The signature and then the default text are used only when house, car and income are
            // all null or empty.
            if (userBean.hasHouse.isNullOrEmpty() && userBean.hasCar.isNullOrEmpty() && userBean.annualIncome.isNullOrEmpty()) {
                if (userBean.signature.isNullOrEmpty()) {
                    UIUtils.getContext().getString(R.string.make_friend_with_me)
                } else userBean.signature
            } else {
                // The parts are joined with " | ", skipping empty ones: no house, car "X" and
                // income "Y" gives "X | Y".
                var mPersonText = userBean.hasHouse ?: ""
                if (mPersonText.isEmpty()) mPersonText += userBean.hasCar ?: "" else if (!userBean.hasCar.isNullOrEmpty()) mPersonText += " | " + userBean.hasCar
                // In this branch at least one of the three is non-empty, so if house and car were
                // both empty, income is non-empty here.
                if (mPersonText.isEmpty()) mPersonText += userBean.annualIncome else if (!userBean.annualIncome.isNullOrEmpty()) mPersonText += " | " + userBean.annualIncome
                mPersonText
            }
        } else {
            // Any value other than 0 counts as a height, so it blocks both fallbacks.
            if (userBean.height == 0 && userBean.job.isNullOrEmpty() && userBean.emotionalState.isNullOrEmpty() && userBean.signature.isNullOrEmpty()) {
                UIUtils.getContext().getString(R.string.make_friend_with_me)
            } else if (userBean.height == 0 && userBean.job.isNullOrEmpty() && userBean.emotionalState.isNullOrEmpty()) {
                // Here the first check has failed while height, job and emotional state are all
                // empty, so the signature is non-empty.
                userBean.signature
            } else {
                // Height 170 with job "Teacher" and no emotional state gives "170cm | Teacher".
                var str = if (userBean.height == 0) "" else userBean.height.toString() + "cm"
                if (str.isEmpty()) str += userBean.job ?: "" else if (!userBean.job.isNullOrEmpty()) str += " | " + userBean.job
                // Reaching this branch means height, job and emotional state are not all empty, so
                // an empty str here implies emotionalState is non-empty.
                if (str.isEmpty()) str += userBean.emotionalState else if (!userBean.emotionalState.isNullOrEmpty()) str += " | " + userBean.emotionalState
                str
            }
        }
        val city = userBean.city
        val address = if (city.isNullOrBlank()) "" else " | $city"
        // The template turns the String? result into a plain String for the TextView.
        holder.itemView.findViewById<TextView>(R.id.tvSignature).text = "$text"
        holder.itemView.findViewById<TextView>(R.id.tvNickname).text = UserInfoUtil.getName(userBean.nickname, userBean.remark)
        holder.itemView.findViewById<ImageView>(R.id.ivStatus).visibility = if (userBean.status == 0) View.GONE else View.VISIBLE
        val genderStr = UIUtils.getString(R.string.friend_filter_age_desc_single, userBean.age)
        holder.itemView.findViewById<TextView>(R.id.tvGender).text = genderStr
        // The video view is visible only when the video URL is non-empty and equals
        // VideoPlayerManager.playingUrl, so recycled rows do not show another user's player.
        if (!userBean.video.isNullOrEmpty()) holder.itemView.findViewById<TXCloudVideoView>(R.id.videoView).visibility = if (userBean.video != VideoPlayerManager.playingUrl) View.GONE else View.VISIBLE else holder.itemView.findViewById<TXCloudVideoView>(R.id.videoView).visibility = View.GONE
        ImageLoaderFacade.getInstance().loadWithResourceIds(
                holder.itemView.context,
                holder.itemView.findViewById<ImageView>(R.id.ivAvatar),
                userBean.headPic, R.drawable.bg_head_default, R.drawable.bg_head_default)
        // The tag's text, selected state and visibility all follow isPlaying, so it is hidden
        // entirely when the user is not playing.
        holder.itemView.findViewById<TextView>(R.id.tvLive).setText(if (userBean.isPlaying) R.string.playing else R.string.rest)
        holder.itemView.findViewById<TextView>(R.id.tvLive).isSelected = userBean.isPlaying
        holder.itemView.findViewById<TextView>(R.id.tvLive).visibility = if (userBean.isPlaying) View.VISIBLE else View.GONE
        Log.e("FriendRecommendAdapter","nickname : ${userBean.nickname}")

    }
}
