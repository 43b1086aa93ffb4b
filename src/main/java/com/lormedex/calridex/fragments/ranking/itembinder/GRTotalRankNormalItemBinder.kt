/*
 * Shows one RankUserBean as a row of a multitype RecyclerView list, inflating item_gr_rank4_normal
 * and passing each item to its ViewHolder. The holder keeps the latest bound user in a lateinit
 * field, which the click listener set up once in init reads later, so bind must run before any
 * click. A click needs network access and must pass a fast-double-click check, then opens the
 * user's profile unless isRankHide is 1. Binding shows or hides the signature, gender badge and
 * real-person mark by isRankHide, and the badge's icon and background follow sex.
 */
package com.lormedex.calridex.fragments.ranking.itembinder

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.utils.Utils
import com.zenlemex.chatapp.model.RankUserBean
import com.zenlemex.chatapp.utils.ActivityJumpUtil
import com.llanyu.yll.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_gr_rank4_normal.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.NetworkUtils
import tv.zenlemex.core.util.UiUtils

/**
 * 排行榜一般展示ItemBinder
 */
class GRTotalRankNormalItemBinder : ItemViewBinder<RankUserBean, GRTotalRankNormalItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val view = inflater.inflate(R.layout.item_gr_rank4_normal, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: RankUserBean) {
        holder.bind(data)
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Replaced on every bind as rows are recycled, so the click listener acts on the user
         * currently shown.
         */
        private lateinit var user: RankUserBean

        init {
            containerView.setOnClickListener {
                // With no network only a toast is shown and no profile opens.
                if (!NetworkUtils.isNetworkAvailable(containerView.context)) {
                    UiUtils.showToastRes(R.string.net_err_not_force)
                    return@setOnClickListener
                }

                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }

                // Hidden rank entries still take the click but open nothing; any value other than
                // 1 opens the profile.
                if (user.isRankHide != 1) {

                    ActivityJumpUtil.toPersonInfoActivity(containerView.context, user.userId.toString(), 0)
                }
            }

        }

        fun bind(data: RankUserBean) {
            user = data

            // For a hidden user the signature and gender badge are removed, but the nickname and
            // avatar are still shown.
            if (user.isRankHide == 1) {
                tvDesc.visibility = View.GONE
                tvGender.visibility = View.GONE
            } else {
                tvGender.visibility = View.VISIBLE
                // A null or an empty signature both hide tvDesc, so a row never shows a blank
                // description line.
                if (user.signature != null) {
                    if (!TextUtils.isEmpty(user.signature)) {
                        tvDesc.visibility = View.VISIBLE
                        tvDesc.text = user.signature
                    } else {
                        tvDesc.visibility = View.GONE
                    }
                } else {
                    tvDesc.visibility = View.GONE
                }
            }
            // Shown only when isRealPerson is true and isRankHide is exactly 0.
            ivRealPeople.visibility = if (user.isRealPerson && user.isRankHide == 0) View.VISIBLE else View.GONE

            ImageLoaderFacade.getInstance().loadWithResourceIds(ivAvatar.context, ivAvatar, user.headPic,
                    R.drawable.bg_head_default, R.drawable.bg_head_default)
            tvNickname.visibility = View.VISIBLE
            tvNickname.text = user.nickname

            // The position is offset by 3, so the item at position 0 shows "3" and position 5
            // shows "8".
            tvRankPosition.text = (position + 3).toString()

            // Any sex value other than 1 gets the female icon and background.
            if (user.sex == 1) {
                //男
                val drawableLeft: Drawable = ivAvatar.context.resources
                        .getDrawable(R.drawable.icon_boy_social)
                // Compound drawables set this way draw within their own bounds, so the bounds are
                // set to the drawable's minimum size.
                drawableLeft.setBounds(0, 0, drawableLeft.minimumWidth, drawableLeft.minimumHeight)
                tvGender.setCompoundDrawablesRelative(drawableLeft, null, null, null)
                tvGender.setBackgroundResource(R.drawable.bg_user_male)
                tvGender.text = user.age.toString()
            } else {
                //女
                val drawableLeft: Drawable = ivAvatar.context.resources
                        .getDrawable(R.drawable.icon_girl_social)
                drawableLeft.setBounds(0, 0, drawableLeft.minimumWidth, drawableLeft.minimumHeight)
                tvGender.setCompoundDrawables(drawableLeft, null, null, null)
                tvGender.setBackgroundResource(R.drawable.bg_user_female)
                tvGender.text = user.age.toString()
            }
        }
    }
}
