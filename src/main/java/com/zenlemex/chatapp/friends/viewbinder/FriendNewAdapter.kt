/*
 * Supplies the row layout for the new-users friend list and binds one FriendsUserBean into it by
 * overriding the two hooks of FriendsListBaseAdapter. The row shows the name chosen by
 * UserInfoUtil from nickname and remark, an age line from a format string, a status icon, an
 * avatar with a default image and a live icon.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.utils.UserInfoUtil
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.llanyu.yll.R
import tv.zenlemex.core.util.UiUtils as UIUtils

class FriendNewAdapter : FriendsListBaseAdapter() {
    override fun getLayoutRes(): Int {
        return R.layout.item_user_new_list
    }

    override fun onBindViewHolder(holder: DataHolder, position: Int, userBean: FriendsUserBean) {
        val name = UserInfoUtil.getName(userBean.nickname, userBean.remark)
        holder.itemView.findViewById<TextView>(R.id.tvNickname).text = name
        val city = userBean.city
        val address = if (city.isNullOrBlank()) "" else "·$city"
        val genderStr = UIUtils.getString(R.string.friend_filter_age_desc_single, userBean.age)
        holder.itemView.findViewById<TextView>(R.id.tvGender).text = genderStr
        // A status of 0 hides the icon, and any other value shows it.
        holder.itemView.findViewById<ImageView>(R.id.ivStatus).visibility = if (userBean.status == 0) View.GONE else View.VISIBLE
        ImageLoaderFacade.getInstance().loadWithResourceIds(
                holder.itemView.context,
                holder.itemView.findViewById<ImageView>(R.id.ivAvatar),
                userBean.headPic, R.drawable.bg_head_default, R.drawable.bg_head_default)
        // The live icon is visible only while isPlaying is true, which also clears it on recycled
        // rows.
        holder.itemView.findViewById<ImageView>(R.id.ivLive).visibility = if (userBean.isPlaying) View.VISIBLE else View.GONE
    }
}
