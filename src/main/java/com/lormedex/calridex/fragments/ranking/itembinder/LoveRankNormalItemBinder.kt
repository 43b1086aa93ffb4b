/*
 * Binds one row of a ranking list that shows a pair of users taken from LoveRankListBean.couple,
 * with their avatars, nicknames, ages, frame and medal images, a rank number or badge, and the
 * shared score. onCreateViewHolder inflates item_love_rank_normal, and onBindViewHolder hands the
 * bean and the holder's layoutPosition to ViewHolder.bind. bind stores the bean in the holder, so
 * the avatar click listeners, which are registered only once in init, always act on the bean most
 * recently bound. Entry 0 of couple fills the male-side views and entry 1 fills the female-side
 * views.
 */
package com.lormedex.calridex.fragments.ranking.itembinder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.Utils
import com.zenlemex.chatapp.model.LoveRankListBean
import com.zenlemex.chatapp.utils.ActivityJumpUtil
import com.llanyu.yll.R

import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.util.NetworkUtils as NetworkUtil
import tv.zenlemex.core.util.UiUtils

class LoveRankNormalItemBinder : ItemViewBinder<LoveRankListBean, LoveRankNormalItemBinder.ViewHolder>() {

    /**
     * Each view is looked up with findViewById on every bind and is not cached in fields, so each
     * bind rewrites every property it touches on a recycled row.
     */
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Written only in bind and read by both click listeners, so bind must run before any
         * avatar tap; reading it earlier throws UninitializedPropertyAccessException.
         */
        private lateinit var user: LoveRankListBean

        /**
         * The listeners are attached once per holder rather than once per bind; they read user at
         * tap time, so they follow whichever bean was bound last.
         */
        init {
            containerView.findViewById<RelativeLayout>(R.id.rlMaleAvatar).setOnClickListener {
                // The network check runs before the double-click check; when offline the handler
                // shows a toast and returns without calling isFastDoubleClick.
                if (!NetworkUtil.isNetworkAvailable(containerView.context)) {
                    UiUtils.showToastRes(R.string.net_err_not_force)
                    return@setOnClickListener
                }
                if (!Utils.isFastDoubleClick()) {
                    // A uid of "0" gets no navigation; it is the same value bind uses to hide this
                    // side's gender, frame and medal views.
                    if (user.couple[0].uid != "0") {
                        ActivityJumpUtil.toPersonInfoActivity(containerView.context, user.couple[0].uid.toString(), 0)
                    }
                }
            }
            // Mirrors the male listener but reads couple[1].
            containerView.findViewById<RelativeLayout>(R.id.rlFemaleAvatar).setOnClickListener {
                if (!NetworkUtil.isNetworkAvailable(containerView.context)) {
                    UiUtils.showToastRes(R.string.net_err_not_force)
                    return@setOnClickListener
                }
                if (!Utils.isFastDoubleClick()) {
                    if (user.couple[1].uid != "0") {
                        ActivityJumpUtil.toPersonInfoActivity(containerView.context, user.couple[1].uid.toString(), 0)
                    }
                }
            }
        }

        /**
         * Indexes couple[0] and couple[1] directly, so the bean must carry at least two couple
         * entries.
         */
        fun bind(data: LoveRankListBean, layoutPosition: Int) {
            user = data
            //如果uid=0
            if (user.couple[0].uid == "0") {
                // Only the desc, gender, frame and medal views are hidden here; the nickname view
                // keeps whatever visibility it already had.
                containerView.findViewById<TextView>(R.id.tvDesc).visibility = View.GONE
                containerView.findViewById<TextView>(R.id.tvMaleGender).visibility = View.GONE
                containerView.findViewById<ImageView>(R.id.ivMaleFamilyFrame).visibility = View.GONE
                containerView.findViewById<ImageView>(R.id.ivMaleFamilyMedal).visibility = View.GONE
            } else {
                containerView.findViewById<TextView>(R.id.tvMaleNickname).visibility = View.VISIBLE
                containerView.findViewById<TextView>(R.id.tvMaleGender).visibility = View.VISIBLE
                containerView.findViewById<ImageView>(R.id.ivMaleFamilyFrame).visibility = View.VISIBLE
                containerView.findViewById<ImageView>(R.id.ivMaleFamilyMedal).visibility = View.VISIBLE
                // The female block further down makes the same tvDesc decision and runs later. For
                // example, a male uid of "0", a female uid of "7" and a score of 10 end with
                // tvDesc visible, while a male uid of "5", a female uid of "0" and a score of 0
                // leave it hidden.
                if (user.score == 0) {
                    containerView.findViewById<TextView>(R.id.tvDesc).visibility = View.GONE
                } else {
                    containerView.findViewById<TextView>(R.id.tvDesc).visibility = View.VISIBLE
                }
            }
            //加载图标
            ImageLoaderFacade.getInstance()
                .loadWithResourceIds(
                    containerView.findViewById<CornerImageView>(R.id.ivMaleAvatar).context,
                    containerView.findViewById<CornerImageView>(R.id.ivMaleAvatar),
                    user.couple[0].headPic,
                    R.drawable.bg_head_default,
                    R.drawable.bg_head_default
                )
            containerView.findViewById<TextView>(R.id.tvMaleNickname).text = user.couple[0].nickname
            // position here is the holder's own property, not the layoutPosition parameter. As a
            // trace, 0 shows "1" with the default border, 1 and 2 get the no2 and no3 badges, and
            // 5 shows "6".
            when (position) {
                1 -> {
                    containerView.findViewById<TextView>(R.id.tvRankPosition).text = ""
                    containerView.findViewById<TextView>(R.id.tvRankPosition).setBackgroundResource(R.drawable.icon_family_leadeboard_no2)
                    containerView.findViewById<CornerImageView>(R.id.ivMaleAvatar).setBorderColor(Color.parseColor("#BBC3FF"))
                }
                2 -> {
                    containerView.findViewById<TextView>(R.id.tvRankPosition).text = ""
                    containerView.findViewById<TextView>(R.id.tvRankPosition).setBackgroundResource(R.drawable.icon_family_leadeboard_no3)
                    containerView.findViewById<CornerImageView>(R.id.ivMaleAvatar).setBorderColor(Color.parseColor("#E7A57E"))
                }
                else -> {
                    // Only this branch sets a number; rows 1 and 2 clear the text and set a badge,
                    // and this branch clears any badge left on a recycled holder.
                    containerView.findViewById<TextView>(R.id.tvRankPosition).background = null
                    containerView.findViewById<TextView>(R.id.tvRankPosition).text = (position + 1).toString()
                    containerView.findViewById<CornerImageView>(R.id.ivMaleAvatar).setBorderColor(Color.parseColor("#DBDBDB"))
                }
            }
            // Compound drawables are drawn at their current bounds, so the bounds must be set to
            // the intrinsic minimum size before the drawable is attached, or the icon would not
            // appear.
            val drawableMale = containerView.findViewById<CornerImageView>(R.id.ivMaleAvatar).context.resources.getDrawable(R.drawable.icon_boy_social)
            drawableMale.setBounds(
                0,
                0,
                drawableMale.minimumWidth, drawableMale.minimumHeight
            )
            containerView.findViewById<TextView>(R.id.tvMaleGender).setCompoundDrawablesRelative(drawableMale, null, null, null)
            containerView.findViewById<TextView>(R.id.tvMaleGender).setBackgroundResource(R.drawable.bg_user_male)
            containerView.findViewById<TextView>(R.id.tvMaleGender).text = user.couple[0].age.toString()
            // The safe-call chain passes an empty string to Glide when couple or the entry's
            // familyFrame is null; the medal load on the next line works the same way.
            Glide.with(itemView.context).load(data.couple?.get(0)?.familyFrame ?: "").into(containerView.findViewById<ImageView>(R.id.ivMaleFamilyFrame))
            Glide.with(itemView.context).load(data.couple?.get(0)?.familyMedal ?: "").into(containerView.findViewById<ImageView>(R.id.ivMaleFamilyMedal))

            // Mirrors the male block for couple[1], and its tvDesc decision overrides the male
            // block's decision whenever this uid is not "0".
            if (user.couple[1].uid == "0") {
                containerView.findViewById<TextView>(R.id.tvFemaleGender).visibility = View.GONE
                containerView.findViewById<ImageView>(R.id.ivFemaleFamilyFrame).visibility = View.GONE
                containerView.findViewById<ImageView>(R.id.ivFemaleFamilyMedal).visibility = View.GONE
            } else {
                containerView.findViewById<TextView>(R.id.tvFemaleNickname).visibility = View.VISIBLE
                containerView.findViewById<TextView>(R.id.tvFemaleGender).visibility = View.VISIBLE
                containerView.findViewById<ImageView>(R.id.ivFemaleFamilyFrame).visibility = View.VISIBLE
                containerView.findViewById<ImageView>(R.id.ivFemaleFamilyMedal).visibility = View.VISIBLE
                if (user.score == 0) {
                    containerView.findViewById<TextView>(R.id.tvDesc).visibility = View.GONE
                } else {
                    containerView.findViewById<TextView>(R.id.tvDesc).visibility = View.VISIBLE
                }
            }
            //加载图标
            ImageLoaderFacade.getInstance()
                .loadWithResourceIds(
                    containerView.findViewById<CornerImageView>(R.id.ivFemaleAvatar).context,
                    containerView.findViewById<CornerImageView>(R.id.ivFemaleAvatar),
                    user.couple[1].headPic, R.drawable.bg_head_default, R.drawable.bg_head_default
                )
            containerView.findViewById<TextView>(R.id.tvFemaleNickname).text = user.couple[1].nickname
            // Sets tvRankPosition a second time with the same position checks; in the else branch
            // it writes the same number text as the first when, so the two agree.
            when (position) {
                1 -> {
                    containerView.findViewById<TextView>(R.id.tvRankPosition).setBackgroundResource(R.drawable.icon_family_leadeboard_no2)
                    containerView.findViewById<CornerImageView>(R.id.ivFemaleAvatar).setBorderColor(Color.parseColor("#BBC3FF"))
                }
                2 -> {
                    containerView.findViewById<TextView>(R.id.tvRankPosition).setBackgroundResource(R.drawable.icon_family_leadeboard_no3)
                    containerView.findViewById<CornerImageView>(R.id.ivFemaleAvatar).setBorderColor(Color.parseColor("#E7A57E"))
                }
                else -> {
                    containerView.findViewById<TextView>(R.id.tvRankPosition).text = (position + 1).toString()
                    containerView.findViewById<CornerImageView>(R.id.ivFemaleAvatar).setBorderColor(Color.parseColor("#DBDBDB"))
                }
            }
            val drawableFemale = containerView.findViewById<CornerImageView>(R.id.ivMaleAvatar).context.resources.getDrawable(R.drawable.icon_girl_social)
            // The bounds come from drawableFemale's own minimum width and height.
            drawableFemale.setBounds(0, 0, drawableFemale.minimumWidth, drawableFemale.minimumHeight)
            // Uses setCompoundDrawables, which places the icon on the absolute left, whereas the
            // male side uses the relative start position.
            containerView.findViewById<TextView>(R.id.tvFemaleGender).setCompoundDrawables(drawableFemale, null, null, null)
            containerView.findViewById<TextView>(R.id.tvFemaleGender).setBackgroundResource(R.drawable.bg_user_female)
            containerView.findViewById<TextView>(R.id.tvFemaleGender).text = user.couple[1].age.toString()
            Glide.with(itemView.context).load(data.couple?.get(1)?.familyFrame ?: "").into(containerView.findViewById<ImageView>(R.id.ivFemaleFamilyFrame))
            Glide.with(itemView.context).load(data.couple?.get(1)?.familyMedal ?: "").into(containerView.findViewById<ImageView>(R.id.ivFemaleFamilyMedal))

            // The text is set whether or not tvDesc is visible, so a hidden desc still holds the
            // current score.
            containerView.findViewById<TextView>(R.id.tvDesc).text = "恩爱值：" + user.score
            containerView.findViewById<TextView>(R.id.tvDesc).setTextColor(Color.parseColor("#FF6E6A"))

            // The row background depends on the layoutPosition passed in, not on position; row 1
            // gets bg_rank4 and every other row is reset to white so that a recycled row does not
            // keep it.
            if (layoutPosition == 1) {
                containerView.setBackgroundResource(R.drawable.bg_rank4)
            } else {
                containerView.setBackgroundColor(UiUtils.getColorById(R.color.white))
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.item_love_rank_normal, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: LoveRankListBean) {
        // layoutPosition is read at bind time and passed in, so only the background choice in bind
        // uses this value.
        holder.bind(data, holder.layoutPosition)
    }

}
