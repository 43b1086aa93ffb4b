/*
 * Binds the top entry of a ranking list into one RecyclerView row for a multitype adapter.
 * onCreateViewHolder inflates the row, onBindViewHolder passes the item to the ViewHolder, and
 * bind either hides the top block or fills it through fitRankData. fitRankData runs the same steps
 * for couple[0] and then couple[1]: score, avatar, nickname, badge visibility, avatar click
 * handling, gender icon with age, and frame and medal images. Views are reached through Kotlin
 * synthetic accessors resolved against the holder's containerView.
 */
package com.lormedex.calridex.fragments.ranking.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.Utils
import com.zenlemex.chatapp.model.LoveRankListBean
import com.zenlemex.chatapp.model.LoveRankTop1
import com.zenlemex.chatapp.utils.ActivityJumpUtil
import com.llanyu.yll.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_love_rank_top1.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.NetworkUtils
import tv.zenlemex.core.util.UiUtils

/**
 * description: 排行榜Top1
 */
class LoveRankTop1ItemBinder : ItemViewBinder<LoveRankTop1, LoveRankTop1ItemBinder.ViewHolder>() {


    /**
     * All binding work happens in the holder, so a recycled holder is refilled from the new item
     * every time.
     */
    override fun onBindViewHolder(holder: ViewHolder, data: LoveRankTop1) {
        holder.bind(data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still lets the layout params from the XML apply.
        val view = inflater.inflate(R.layout.item_love_rank_top1, parent, false)
        return ViewHolder(view)
    }


    /**
     * Implementing LayoutContainer with containerView is what lets rlTop1, tvHeroicValue and the
     * other synthetic names resolve to views inside this row.
     */
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        private lateinit var data: LoveRankTop1

        fun bind(data: LoveRankTop1) {
            this.data = data

            // A null no1 hides the whole block, so a recycled row never keeps the previous item's
            // entry visible.
            data.no1?.let {
                rlTop1.visibility = View.VISIBLE
                fitRankData(it)
            } ?: run {
                rlTop1.visibility = View.GONE
            }
        }

        private fun fitRankData(data: LoveRankListBean?) {
            // With string concatenation, a null data or score appears as the literal text null.
            tvHeroicValue.text = "恩爱值：" + data?.score
            ImageLoaderFacade.getInstance().loadWithResourceIds(ivMaleAvatar1.context, ivMaleAvatar1, data?.couple?.get(0)?.headPic, R.drawable.bg_head_default, R.drawable.bg_head_default)
            tvMaleNickname1.text = data?.couple?.get(0)?.nickname
            // When couple is non-null, it must hold at least two entries, because get(0) and later
            // get(1) throw on a shorter list. A uid of "0" hides the gender tag and both badges,
            // but the nickname stays as set above.
            if (data?.couple?.get(0)?.uid == "0") {
                tvMaleGender1.visibility = View.GONE
                ivMaleFamilyFrame.visibility = View.GONE
                ivMaleFamilyMedal.visibility = View.GONE
            } else {
                tvMaleNickname1.visibility = View.VISIBLE
                tvMaleGender1.visibility = View.VISIBLE
                ivMaleFamilyFrame.visibility = View.VISIBLE
                ivMaleFamilyMedal.visibility = View.VISIBLE
            }
            // Each bind replaces the listener, so the click always acts on the entry bound last.
            // An offline device only gets a toast, and a fast repeated tap or a uid of "0" never
            // opens the profile page.
            ivMaleAvatar1.setOnClickListener {
                if (!NetworkUtils.isNetworkAvailable(ivMaleAvatar1.context)) {
                    UiUtils.showToastRes(R.string.net_err_not_force)
                    return@setOnClickListener
                }
                if (!Utils.isFastDoubleClick() && !data?.couple?.get(0)?.uid.equals("0")) {
                    ActivityJumpUtil.toPersonInfoActivity(ivMaleAvatar1.context, data?.couple?.get(0)?.uid.toString(), 0)
                }
            }
            // Only a sex of exactly "1" gets the boy icon and male background. Any other value,
            // null included, falls to the girl branch.
            if (data?.couple?.get(0)?.sex == "1") {
                val drawable = ivMaleAvatar1.context.resources.getDrawable(R.drawable.icon_boy_social)
                // Compound drawables are drawn at their bounds, so without this the icon would
                // have zero size. For example, a 24 by 30 minimum size gives bounds 0,0,24,30.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tvMaleGender1.setCompoundDrawablesRelative(drawable, null, null, null)
                tvMaleGender1.setBackgroundResource(R.drawable.bg_user_male)
                tvMaleGender1.text = data?.couple?.get(0)?.age?.toString()
            } else {
                val drawable = ivMaleAvatar1.context.resources.getDrawable(R.drawable.icon_girl_social)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tvMaleGender1.setCompoundDrawables(drawable, null, null, null)
                tvMaleGender1.setBackgroundResource(R.drawable.bg_user_female)
                tvMaleGender1.text = data?.couple?.get(0)?.age?.toString()
            }
            //勋章以及头像框
            Glide.with(itemView.context).load(data?.couple?.get(0)?.familyFrame ?: "").into(ivMaleFamilyFrame)
            // Glide.with(itemView.context) ties both image requests to the lifecycle of that
            // context.
            Glide.with(itemView.context).load(data?.couple?.get(0)?.familyMedal ?: "").into(ivMaleFamilyMedal)

            // The second profile repeats the first profile's steps, reading index 1 of couple and
            // writing the Female-named views.
            ImageLoaderFacade.getInstance().loadWithResourceIds(ivFemaleAvatar1.context, ivFemaleAvatar1, data?.couple?.get(1)?.headPic, R.drawable.bg_head_default, R.drawable.bg_head_default)
            tvFemaleNickname1.text = data?.couple?.get(1)?.nickname
            if (data?.couple?.get(1)?.uid == "0") {
                tvFemaleGender1.visibility = View.GONE
                ivFemaleFamilyFrame.visibility = View.GONE
                ivFemaleFamilyMedal.visibility = View.GONE
            } else {
                tvFemaleNickname1.visibility = View.VISIBLE
                tvFemaleGender1.visibility = View.VISIBLE
                ivFemaleFamilyFrame.visibility = View.VISIBLE
                ivFemaleFamilyMedal.visibility = View.VISIBLE
            }
            ivFemaleAvatar1.setOnClickListener {
                if (!NetworkUtils.isNetworkAvailable(ivFemaleAvatar1.context)) {
                    UiUtils.showToastRes(R.string.net_err_not_force)
                    return@setOnClickListener
                }
                // This uses the same guard order as the first avatar: the network check, then the
                // double-click and uid "0" checks.
                if (!Utils.isFastDoubleClick() && !data?.couple?.get(1)?.uid.equals("0")) {
                    ActivityJumpUtil.toPersonInfoActivity(ivFemaleAvatar1.context, data?.couple?.get(1)?.uid.toString(), 0)
                }
            }
            // The same sex rule applies here, so both sides pick their icon only from their own
            // sex field.
            if (data?.couple?.get(1)?.sex == "1") {
                val drawable = ivFemaleAvatar1.context.resources.getDrawable(R.drawable.icon_boy_social)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tvFemaleGender1.setCompoundDrawablesRelative(drawable, null, null, null)
                tvFemaleGender1.setBackgroundResource(R.drawable.bg_user_male)
                tvFemaleGender1.text = data?.couple?.get(1)?.age?.toString()
            } else {
                val drawable = ivFemaleAvatar1.context.resources.getDrawable(R.drawable.icon_girl_social)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tvFemaleGender1.setCompoundDrawables(drawable, null, null, null)
                tvFemaleGender1.setBackgroundResource(R.drawable.bg_user_female)
                tvFemaleGender1.text = data?.couple?.get(1)?.age?.toString()
            }
            //勋章以及头像框
            Glide.with(itemView.context).load(data?.couple?.get(1)?.familyFrame ?: "").into(ivFemaleFamilyFrame)
            Glide.with(itemView.context).load(data?.couple?.get(1)?.familyMedal ?: "").into(ivFemaleFamilyMedal)

        }
    }

}
