/*
 * Renders one list row that shows the top three ranked users side by side, each with an avatar,
 * nickname, real-person badge and gender/age chip. The adapter calls onCreateViewHolder, which
 * inflates the row and passes the shared tip text into a ViewHolder. The holder wires all three
 * avatar click handlers once at construction. Each onBindViewHolder call then stores the current
 * TotalRankTop3 in the holder and fills or hides the three slots. The click handlers read that
 * stored value, so a row must be bound before its avatars are clicked.
 */
package com.lormedex.calridex.fragments.ranking.itembinder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.utils.Utils
import com.zenlemex.chatapp.model.RankUserBean
import com.zenlemex.chatapp.model.TotalRankTop3
import com.zenlemex.chatapp.utils.ActivityJumpUtil
import com.llanyu.yll.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_gr_rank_top3.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.NetworkUtils
import tv.zenlemex.core.util.UiUtils

/**
 * The tip string is fixed per binder and given unchanged to every holder this binder creates.
 */
class GRTotalRankTop3ItemBinder(private val tip: String) : ItemViewBinder<TotalRankTop3, GRTotalRankTop3ItemBinder.ViewHolder>() {


    /**
     * As a LayoutContainer, the holder resolves the synthetic view properties such as tvTip and
     * ivAvatar1 inside containerView.
     */
    class ViewHolder(override val containerView: View, private val tip: String) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Assigned in bind; a click handler running before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var data: TotalRankTop3

        init {
            // Set once here because the tip does not depend on the bound item.
            tvTip.text = tip

            // Checks run in order: no network shows a toast, a fast repeat click is ignored, a
            // hidden-from-ranking user is ignored, and only then the profile opens.
            ivAvatar1.setOnClickListener {
                if (!NetworkUtils.isNetworkAvailable(ivAvatar1.context)) {
                    UiUtils.showToastRes(R.string.net_err_not_force)
                    return@setOnClickListener
                }

                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }

                if (data.no1?.isRankHide == 1) {// 榜单隐身
                    return@setOnClickListener
                }
                ActivityJumpUtil.toPersonInfoActivity(ivAvatar1.context, data.no1?.userId.toString(), 0)
            }

            ivAvatar2.setOnClickListener {
                if (!NetworkUtils.isNetworkAvailable(ivAvatar2.context)) {
                    UiUtils.showToastRes(R.string.net_err_not_force)
                    return@setOnClickListener
                }

                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }

                if (data.no2?.isRankHide == 1) {// 榜单隐身
                    return@setOnClickListener
                }

                // A slot without a userId ends the click without navigating.
                val userId = data.no2?.userId ?: return@setOnClickListener
                ActivityJumpUtil.toPersonInfoActivity(ivAvatar2.context, userId, 0)
            }

            ivAvatar3.setOnClickListener {
                if (!NetworkUtils.isNetworkAvailable(ivAvatar3.context)) {
                    UiUtils.showToastRes(R.string.net_err_not_force)
                    return@setOnClickListener
                }

                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }

                if (data.no3?.isRankHide == 1) {// 榜单隐身
                    return@setOnClickListener
                }

                val userId = data.no3?.userId ?: return@setOnClickListener
                ActivityJumpUtil.toPersonInfoActivity(ivAvatar3.context, userId, 0)
            }
        }

        fun bind(data: TotalRankTop3) {
            this.data = data

            // Rows are recycled, so each slot sets visibility in both branches. With only two
            // ranked users, group1 and group2 show and group3 is GONE.
            data.no1?.also {
                group1.visibility = View.VISIBLE
                fitRankData(it, ivAvatar1, tvNickname1, ivRealPeople1, tvGender1)
            } ?: run {
                group1.visibility = View.GONE
            }

            data.no2?.also {
                group2.visibility = View.VISIBLE
                fitRankData(it, ivAvatar2, tvNickname2, ivRealPeople2, tvGender2)
            } ?: run {
                group2.visibility = View.GONE
            }

            data.no3?.also {
                group3.visibility = View.VISIBLE
                fitRankData(it, ivAvatar3, tvNickname3, ivRealPeople3, tvGender3)
            } ?: run {
                group3.visibility = View.GONE
            }
        }

        /**
         * Fills one slot. The same three-way chip logic is shared by all positions.
         */
        private fun fitRankData(bean: RankUserBean, ivAvatar: ImageView, tvNickname: TextView, ivRealPeople: ImageView, tvGender: TextView) {
            ImageLoaderFacade.getInstance().loadWithResourceIds(ivAvatar.context, ivAvatar, bean.headPic, R.drawable.bg_head_default, R.drawable.bg_head_default)
            tvNickname.text = bean.nickname
            tvNickname.visibility = View.VISIBLE
            // The badge needs both conditions. For example, isRealPerson true with isRankHide 1
            // gives GONE.
            ivRealPeople.visibility = if (bean.isRealPerson && (bean.isRankHide == 0)) {
                View.VISIBLE
            } else
                View.GONE
            // A hidden user gets no icon, a white background and empty text, so neither sex nor
            // age shows. All three are reset because the view may still carry another user's chip.
            if (bean.isRankHide == 1) {//隐藏
                tvGender.setCompoundDrawables(null, null, null, null)
                tvGender.setBackgroundColor(Color.WHITE)
                tvGender.text = ""
            } else if (bean.sex == 1) {
                val drawable = ivAvatar.context.resources.getDrawable(R.drawable.icon_boy_social)
                // setCompoundDrawables draws a drawable only within its own bounds, so they are
                // set to the minimum size first.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tvGender.setCompoundDrawablesRelative(drawable, null, null, null)
                tvGender.setBackgroundResource(R.drawable.bg_user_male)
                tvGender.text = bean.age.toString()
            } else {
                val drawable = ivAvatar.context.resources.getDrawable(R.drawable.icon_girl_social)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tvGender.setCompoundDrawables(drawable, null, null, null)
                tvGender.setBackgroundResource(R.drawable.bg_user_female)
                tvGender.text = bean.age.toString()
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, data: TotalRankTop3) {
        holder.bind(data)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_gr_rank_top3, parent, false)
        return ViewHolder(view, tip)
    }
}
