/*
 * Binds one row of the intimacy ranking list and opens the other user's profile when the row is
 * tapped. The rank badge comes from the adapter position: the first three rows show a medal image
 * and later rows show a number. Angel users get a guard icon, a stroked avatar frame and
 * exclusive-days text, and both the icon and the stroke colour are looked up by names built from
 * the level. The intimacy-level icon is settled last, after the angel branch. One lastClickTime is
 * shared by every row this binder binds, so the click delay spans the whole list.
 */
package com.zenlemex.chatapp.friends.otheruser.itembinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.common.limit
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.ui.widget.RoundCornerLayout
import com.zenlemex.chatapp.friends.model.FamiliarRankBean
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.llanyu.yll.R
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UiUtils as UIUtils

/**
 * 亲密度排行榜itembinder
 */
class FamiliarRankBinder(private val context: Context) : ItemViewBinder<FamiliarRankBean, FamiliarRankBinder.FamiliarHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): FamiliarHolder = FamiliarHolder(inflater.inflate(R.layout.item_familiar_rank, parent, false))

    /**
     * Every view is set on both sides of each branch because rows are recycled, so no badge or
     * stroke from an earlier item is left showing.
     */
    override fun onBindViewHolder(holder: FamiliarHolder, bean: FamiliarRankBean) {
        // getPosition gives the adapter position, so ranks are 0-based here: position 0 gets
        // icon_others_list_1 and position 2 falls to the else case with icon_others_list_3.
        if (getPosition(holder) < 3) {
            holder.itemView.findViewById<ImageView>(R.id.ivRank).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvRank).visibility = View.GONE
            when (getPosition(holder)) {
                0 -> holder.itemView.findViewById<ImageView>(R.id.ivRank).setImageResource(R.drawable.icon_others_list_1)
                1 -> holder.itemView.findViewById<ImageView>(R.id.ivRank).setImageResource(R.drawable.icon_others_list_2)
                else -> holder.itemView.findViewById<ImageView>(R.id.ivRank).setImageResource(R.drawable.icon_others_list_3)
            }
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivRank).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tvRank).visibility = View.VISIBLE
            // Later rows show a 1-based rank, so position 5 displays "6".
            holder.itemView.findViewById<TextView>(R.id.tvRank).text = (getPosition(holder) + 1).toString()
        }
        holder.itemView.findViewById<TextView>(R.id.tvNickName).text = bean.nickname
        val intimacyLevel = bean.intimacyLevel
        if (bean.isUserIsAngel) {
            // The level passed through limit(1, 8) is used for both name lookups, so level 3 gives
            // "icon_others_guard3" and "color_intimacy_level_3".
            val level = intimacyLevel.limit(1, 8)
            holder.itemView.findViewById<ImageView>(R.id.ivAngel).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.ivAngel).setImageResource(UIUtils.getDrawableId("icon_others_guard$level"))
            holder.itemView.findViewById<RoundCornerLayout>(R.id.vAvatarParent).showStroke = true
            holder.itemView.findViewById<RoundCornerLayout>(R.id.vAvatarParent).strokeColor = UIUtils.getColorByName("color_intimacy_level_$level")
            // The day count and value fill the exclusive_days format with the have_exclusive text
            // between them, and the value is truncated by toInt first.
            holder.itemView.findViewById<TextView>(R.id.tvValue).text = UIUtils.getString(R.string.exclusive_days, bean.value.toInt(), UIUtils.getString(R.string.have_exclusive), bean.days)
        } else {
            // This hides the level icon for non-angel rows, but the intimacyLevel check below runs
            // afterwards and shows it again for any non-zero level.
            holder.itemView.findViewById<ImageView>(R.id.ivIntimacyLevel).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.ivAngel).visibility = View.INVISIBLE
            holder.itemView.findViewById<RoundCornerLayout>(R.id.vAvatarParent).showStroke = false
            val str = UIUtils.getString(R.string.familier_rank_value)
            holder.itemView.findViewById<TextView>(R.id.tvValue).text = String.format(str, bean.value.toString())
        }
        // A level of 0 hides the icon, and any other level loads "qm" plus the level after
        // limit(1, 8), for example "qm4" for level 4.
        if (intimacyLevel == 0) {
            holder.itemView.findViewById<ImageView>(R.id.ivIntimacyLevel).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivIntimacyLevel).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.ivIntimacyLevel).setImageResource(UIUtils.getDrawableId("qm" + intimacyLevel.limit(1, 8)))
        }
        holder.itemView.setOnClickListener {
            // The profile opens only when more than 800 ms have passed since the last tap on any
            // row, and the time is updated after every tap, opened or not; a tap 500 ms after the
            // previous one is ignored and restarts the wait.
            if (System.currentTimeMillis() - lastClickTime > 800) OtherInfoActivity.start(context, bean.uid)
            lastClickTime = System.currentTimeMillis()
        }
        // bg_head_default is passed both as the placeholder and as the error image for the avatar.
        ImageLoaderFacade.getInstance().loadWithResourceIds(context, holder.itemView.findViewById<CornerImageView>(R.id.ivAvatar), bean.headPic, R.drawable.bg_head_default, R.drawable.bg_head_default)
    }

    /**
     * This is kept on the binder, not the holder, so one time is shared by all rows.
     */
    var lastClickTime: Long = 0

    class FamiliarHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        init {
            // Setting fixed params makes each row fill the list width and wrap its height.
            containerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
