/*
 * Binds WhoLikeMeData rows, each with a date label shown only when isShowLabel is set, an avatar,
 * a nickname, an age and time line, and a greet button. A greet tap sends the uid through
 * PickupHelper.pickUp keyed by the host activity's hashCode, then calls onGreet. A tap anywhere
 * else on the row opens the user's profile through ARouter. Both taps are ignored when
 * UiUtils.isRapidCall reports a repeated tap.
 */
package com.zenlemex.chatapp.widgets.item

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.image.ImageLoaderFacade
import com.zenlemex.chatapp.friends.PickupHelper
import com.zenlemex.chatapp.model.WhoLikeMeData
import com.llanyu.yll.R
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UiUtils

/**
 * 喜欢我的人：日期分组标题（每个日期的第一条）、头像、昵称、年龄和时间，未打过招呼的可打招呼。
 * The greeting goes through PickupHelper under the screen's hashCode, so the screen's pickup
 * view marks the row (isManualGreet) when the result comes back; onGreet is told of the tap.
 */
class WhoLikeMeItemViewBinder(
    private val activity: Activity,
    private val onGreet: (WhoLikeMeData) -> Unit
) : ItemViewBinder<WhoLikeMeData, WhoLikeMeItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_who_like_me, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: WhoLikeMeData) {
        // The date text is set even when the label is hidden, so a recycled holder never carries
        // an older row's date.
        holder.date.visibility = if (item.isShowLabel) View.VISIBLE else View.GONE
        holder.date.text = item.date
        ImageLoaderFacade.getInstance().loadWithResourceIds(activity, holder.avatar, item.headPic,
            R.drawable.bg_head_default, R.drawable.bg_head_default)
        holder.nickname.text = item.nickname
        // Null parts are dropped before joining. Age 25 with time "10:30" gives "25岁  10:30", a
        // null age gives just "10:30", and both null give an empty line.
        holder.info.text = listOfNotNull(item.age?.let { "${it}岁" }, item.time).joinToString("  ")
        // Only the value 1 counts as greeted. Any other number leaves the button enabled with the
        // greet text.
        val greeted = item.isManualGreet == 1
        holder.greet.isEnabled = !greeted
        holder.greet.setText(if (greeted) R.string.who_like_me_greeted else R.string.who_like_me_greet)
        holder.greet.setOnClickListener {
            if (UiUtils.isRapidCall()) return@setOnClickListener
            PickupHelper.pickUp(arrayOf(item.uid), activity.hashCode())
            onGreet(item)
        }
        holder.itemView.setOnClickListener {
            if (UiUtils.isRapidCall()) return@setOnClickListener
            ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", item.uid).navigation()
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val date: TextView = view.findViewById(R.id.tvLikeDate)
        val avatar: ImageView = view.findViewById(R.id.ivLikeAvatar)
        val nickname: TextView = view.findViewById(R.id.tvLikeNickname)
        val info: TextView = view.findViewById(R.id.tvLikeInfo)
        val greet: TextView = view.findViewById(R.id.tvLikeGreet)
    }
}
