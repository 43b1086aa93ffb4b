/*
 * Fills one RecyclerView row, through a MultiType ItemViewBinder, with the first-place entry of a
 * rich or charm ranking. onBindViewHolder hands the item and the binder's current nameType to
 * ViewHolder.bind. bind shows or hides the top-1 block and passes the no1 entry to fitRankData.
 * fitRankData sets the avatar click, images, nickname, gender/age badge and the score label.
 */
package com.lormedex.calridex.fragments.ranking.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.utils.Utils
import com.zenlemex.chatapp.model.RichCharmRankListBean
import com.zenlemex.chatapp.model.RichCharmRankTop1
import com.zenlemex.chatapp.utils.ActivityJumpUtil
import com.llanyu.yll.R

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_rcl_rank_top1.*

import me.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.util.NetworkUtils as NetUtils
import tv.zenlemex.core.util.UiUtils

/**
 * Because this is a var, a changed value takes effect on the next bind of each row.
 */
class RichCharmRankTop1ItemBinder(
    var nameType: String? //分类类型
) : ItemViewBinder<RichCharmRankTop1, RichCharmRankTop1ItemBinder.ViewHolder>() {

    /**
     * attachToRoot is false because the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder = ViewHolder(inflater.inflate(
        R.layout.item_rcl_rank_top1, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, data: RichCharmRankTop1) {
        holder.bind(data, nameType)
    }

    /**
     * LayoutContainer lets the synthetic ids such as rlTop1 resolve against containerView with
     * cached lookups.
     */
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        private var data: RichCharmRankTop1? = null

        fun bind(data: RichCharmRankTop1, nameType: String?) {
            this.data = data
            //首位
            if (data.no1 != null) {
                // Rows are recycled, so visibility is set in both branches to undo the state of a
                // previous item.
                rlTop1.visibility = View.VISIBLE
                fitRankData(data.no1, ivAvatar1, tvNickname1, ivRealPeople1, tvGender1,nameType)
            } else {
                rlTop1.visibility = View.GONE
            }
        }

        private fun fitRankData(
            data: RichCharmRankListBean?,
            ivAvatar: ImageView,
            tvNickname: TextView,
            ivRealPeople: ImageView,
            tvGender: TextView,
            nameType: String?
        ) {
            // The listener is replaced on each bind, so a recycled row acts on the latest entry.
            // When the network is unavailable, a toast is shown and the tap ends before the
            // double-click check.
            ivAvatar1.setOnClickListener(View.OnClickListener {
                if (!NetUtils.isNetworkAvailable(ivAvatar1.context)) {
                    UiUtils.showToastRes(R.string.net_err_not_force)
                    return@OnClickListener
                }
                // A profile opens only for an entry whose uid is not "0" and only when
                // Utils.isFastDoubleClick lets the tap through.
                if (!Utils.isFastDoubleClick() && !data?.uid?.equals("0")!!) {
                    ActivityJumpUtil.toPersonInfoActivity(ivAvatar1.context, data?.uid.toString(), 0)
                }

            })

            ImageLoaderFacade.getInstance().loadWithResourceIds(
                ivAvatar.context,
                ivAvatar,
                data?.headPic,
                R.drawable.bg_head_default,
                R.drawable.bg_head_default
            )
            tvNickname.text = data?.nickname
            // An entry with uid "0" keeps its avatar, nickname and score but loses the gender,
            // real-person, family frame and medal views.
            if (!data?.uid.isNullOrEmpty() && data?.uid == "0") {
                tvGender.visibility = View.GONE
                ivRealPeople.visibility = View.GONE
                ivFamilyFrame.visibility = View.GONE
                ivFamilyMedal.visibility = View.GONE
            } else {
                // ivRealPeople is set visible here as well, so a badge hidden for a "0" entry
                // shows again on rebind.
                tvNickname.visibility = View.VISIBLE
                tvGender.visibility = View.VISIBLE
                ivRealPeople.visibility = View.VISIBLE
                ivFamilyFrame.visibility = View.VISIBLE
                ivFamilyMedal.visibility = View.VISIBLE
            }
            // Only sex "1" gets the boy icon and male background. Any other value, null included,
            // takes the female styling.
            if (data?.sex == "1") {
                val drawable = ivAvatar.context.resources.getDrawable(R.drawable.icon_boy_social)
                // Compound drawables are drawn at their bounds, so the bounds are set to the
                // drawable's minimum size first.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tvGender.setCompoundDrawablesRelative(drawable, null, null, null)
                tvGender.setBackgroundResource(R.drawable.bg_user_male)
                tvGender.text = data?.age!!.toString()
            } else {
                val drawable = ivAvatar.context.resources.getDrawable(R.drawable.icon_girl_social)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tvGender.setCompoundDrawables(drawable, null, null, null)
                tvGender.setBackgroundResource(R.drawable.bg_user_female)
                tvGender.text = data?.age?.toString()
            }
            // The family frame and medal are loaded on every bind, so a recycled row's images are
            // replaced by the new entry's URLs.
            Glide.with(itemView.context)
                .load(data?.familyFrame)
                .into(ivFamilyFrame)

            Glide.with(itemView.context)
                .load(data?.familyMedal)
                .into(ivFamilyMedal)
            //魅力值或者豪气值
            when (nameType) {
                "rich" -> tvHeroicValue.text = buildString {
                        append("豪气值：")
                        // A null score appends the text "null" after the label.
                        append(data?.score)
                    }
                "charm" -> tvHeroicValue.text = buildString {
                        append("魅力值：")
                        append(data?.score)
                    }
            }
        }
    }

}
