/*
 * Fills a VIP-style friend row from a FriendsUserBean and wires its taps. It shows the name,
 * signature, age, job, house and income tags, badge icons and avatar, and sets up handlers for the
 * row and its private-chat button. getLayoutRes supplies the row layout, and onBindViewHolder
 * looks up that layout's view ids on every bind. Most views get their text or visibility set in
 * both branches, so a reused row shows the current user rather than the previous one. Taps on the
 * row go to onItemClickListener, and taps on the chat button go to PrivateChatClickListener.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.UserInfoUtil
import com.gj.basemodule.utils.Utils
import com.gj.rong.activity.RongConversationActivity
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.zenlemex.util.SwitchUtil
import com.llanyu.yll.R
import tv.zenlemex.core.util.UiUtils

class FriendVipAdapter : FriendsListBaseAdapter() {

    /**
     * Every id that onBindViewHolder passes to findViewById must exist in this layout.
     */
    override fun getLayoutRes(): Int {
        return R.layout.item_user_vip_list
    }

    /**
     * Rebuilds the whole row for userBean. The suppression covers the age text, which is built by
     * string concatenation rather than a formatted resource.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: DataHolder, position: Int, userBean: FriendsUserBean) {
        val context = holder.itemView.context
        var tvNickName: TextView = holder.itemView.findViewById(R.id.tvNickName)
        // The display name is chosen from nickname and remark by UserInfoUtil.getName.
        var name: String = UserInfoUtil.getName(userBean.nickname, userBean.remark)

        tvNickName.text = name
        val tvSignature: TextView = holder.itemView.findViewById(R.id.tvSignature)
        // TextUtils.isEmpty is true for null as well as "", so a missing signature falls back to
        // the default string resource instead of leaving the line blank.
        if (TextUtils.isEmpty(userBean.signature)) {
            tvSignature.text = UiUtils.getContext().getString(R.string.make_friend_with_me)
        } else {
            tvSignature.text = userBean.signature
        }
        // The name is capped at 7 ems only when all three hold: third-party auth, identityVerify
        // == 1 and a nonzero vipLevel. For example, a verified user with vipLevel 0 keeps the
        // 10-em cap.
        if (userBean.isTPAuth && userBean.identityVerify == 1 && userBean.vipLevel != 0) {
            tvNickName.maxEms = 7
        } else {
            tvNickName.maxEms = 10
        }
        val tvCity: TextView = holder.itemView.findViewById(R.id.tvCity)
        // City is always hidden in this row, whatever the bean holds.
        tvCity.visibility = View.GONE

        val tvJob: TextView = holder.itemView.findViewById(R.id.tvJob)
        tvJob.text = userBean.job
        val tvAge: TextView = holder.itemView.findViewById(R.id.tvAge)
        // The age number gets a fixed suffix, so an age of 25 shows as "25岁".
        tvAge.text = userBean.age.toString() + "岁"
        val tvHouse: TextView = holder.itemView.findViewById(R.id.tvHouse)
        tvHouse.text = userBean.hasHouse
        val tvIncome: TextView = holder.itemView.findViewById(R.id.tvIncome)
        tvIncome.text = userBean.annualIncome
        // House and income tags are hidden when their text is null or empty, so no empty tag is
        // drawn.
        tvHouse.visibility = if (!TextUtils.isEmpty(userBean.hasHouse)) View.VISIBLE else View.GONE
        tvIncome.visibility = if (!TextUtils.isEmpty(userBean.annualIncome)) View.VISIBLE else View.GONE
        val ivNewOne: ImageView = holder.itemView.findViewById(R.id.ivNewOne)
        ivNewOne.visibility = if (userBean.novice) View.VISIBLE else View.GONE

        var ivChatWith: TextView = holder.itemView.findViewById(R.id.ivChatWith)
        // SwitchUtil.isChatWith decides from the user's sex whether the chat-with label appears.
        ivChatWith.visibility = if (SwitchUtil.isChatWith(userBean.sex)) View.VISIBLE else View.GONE

        //VIP等级
        if (!AppConfig.getInstance().isCheckMode) {
            val ivVipLogo: ImageView = holder.itemView.findViewById(R.id.ivVipLogo)
            when (userBean.vipLevel) {
                // Levels 1 and 4 share the month icon. Any level outside 1–4, including 0, hides
                // the logo.
                1, 4 -> {
                    ivVipLogo.visibility = View.VISIBLE
                    ivVipLogo.setImageResource(R.drawable.icon_vip_month)
                }
                2 -> {
                    ivVipLogo.visibility = View.VISIBLE
                    ivVipLogo.setImageResource(R.drawable.icon_vip_season)
                }
                3 -> {
                    ivVipLogo.visibility = View.VISIBLE
                    ivVipLogo.setImageResource(R.drawable.icon_vip_year)
                }
                else -> {
                    ivVipLogo.visibility = View.GONE
                }
            }
        }
        //是否是男的
        val isMale = (userBean.sex == 1)
        //年龄背景
        val bgDrawableRes = if (isMale) R.drawable.bg_user_male2 else R.drawable.bg_user_female2

        //年龄颜色
        val ageColorRes = if (isMale) R.color.color_male else R.color.color_female

        //设置年龄背景和颜色
        tvAge.setBackgroundResource(bgDrawableRes)
        tvAge.setTextColor(UiUtils.getColorById(ageColorRes))
        //头像占位图
        val headPlaceHolderId = if (isMale) R.drawable.boy else R.drawable.girl
        val ivAvatar: CornerImageView = holder.itemView.findViewById(R.id.ivAvatar)
        // The same sex-based drawable serves as both the loading and the error image.
        ImageLoaderFacade.getInstance().loadWithResourceIds(context, ivAvatar, userBean.headPic, headPlaceHolderId, headPlaceHolderId)

        // The listener is replaced on every bind so it captures the current userBean.
        // isFastDoubleClick drops rapid repeat taps, and the call is skipped when
        // onItemClickListener is null.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (Utils.isFastDoubleClick()) return
                onItemClickListener?.onItemClick(userBean)
            }
        })

        // The wealth badge shows only for wealthLevel > 0. Its image URL is derived from that
        // level by Utils.getWealthLevelUrl.
        if (userBean.wealthLevel > 0) {
            var ivWealth: ImageView = holder.itemView.findViewById(R.id.ivWealth)
            ivWealth.visibility = View.VISIBLE
            ImageLoaderFacade.getInstance().loadPlain(context, holder.itemView.findViewById(R.id.ivWealth), Utils.getWealthLevelUrl(userBean.wealthLevel))
        } else {
            var ivWealth: ImageView = holder.itemView.findViewById(R.id.ivWealth)
            ivWealth.visibility = View.GONE
        }
        val privateChat: ImageView = holder.itemView.findViewById(R.id.privateChat)
        // A new listener is made per bind, holding this row's context and bean.
        privateChat.setOnClickListener(PrivateChatClickListener(context, userBean))
        val ivLive: ImageView = holder.itemView.findViewById(R.id.ivLive)

        ivLive.visibility = if (userBean.isPlaying) View.VISIBLE else View.GONE

    }

    /**
     * Opens a conversation screen with the user's uid, nickname and avatar. A fast repeat tap is
     * ignored, and the remaining arguments are passed as fixed values.
     */
    private class PrivateChatClickListener(private val context: Context, private val userBean: FriendsUserBean) : View.OnClickListener {
        override fun onClick(v: View) {
            if (Utils.isFastDoubleClick()) return
            RongConversationActivity.startConversation(context, userBean.uid, userBean.nickname, userBean.headPic, false, false, 2, "1")
        }
    }
}
