package com.lormedex.calridex.fragments.ranking.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.utils.Utils
import com.zenlemex.chatapp.model.RichCharmRankListBean
import com.zenlemex.chatapp.utils.ActivityJumpUtil
import com.llanyu.yll.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_gr_rank4_normal.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.NetworkUtils
import tv.zenlemex.core.util.UiUtils

/**
 * 豪气榜/魅力榜第二名起的一行：名次、头像、昵称、性别年龄和豪气值或魅力值（按 nameType）
 */
class RichCharmRankNormalItemBinder(
    var nameType: String? //分类类型
) : ItemViewBinder<RichCharmRankListBean, RichCharmRankNormalItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_gr_rank4_normal, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, data: RichCharmRankListBean) {
        holder.bind(data, nameType)
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        private lateinit var user: RichCharmRankListBean

        init {
            containerView.setOnClickListener {
                if (!NetworkUtils.isNetworkAvailable(containerView.context)) {
                    UiUtils.showToastRes(R.string.net_err_not_force)
                    return@setOnClickListener
                }
                // uid "0" is an empty place with no profile
                if (!Utils.isFastDoubleClick() && user.uid != null && user.uid != "0") {
                    ActivityJumpUtil.toPersonInfoActivity(containerView.context, user.uid, 0)
                }
            }
        }

        fun bind(data: RichCharmRankListBean, nameType: String?) {
            user = data
            tvRankPosition.text = data.rank.toString()
            ImageLoaderFacade.getInstance().loadWithResourceIds(ivAvatar.context, ivAvatar, data.headPic,
                R.drawable.bg_head_default, R.drawable.bg_head_default)
            tvNickname.text = data.nickname
            ivRealPeople.visibility = View.GONE
            if (data.sex == "1") {
                val drawable = ivAvatar.context.resources.getDrawable(R.drawable.icon_boy_social)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tvGender.setCompoundDrawablesRelative(drawable, null, null, null)
                tvGender.setBackgroundResource(R.drawable.bg_user_male)
            } else {
                val drawable = ivAvatar.context.resources.getDrawable(R.drawable.icon_girl_social)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tvGender.setCompoundDrawablesRelative(drawable, null, null, null)
                tvGender.setBackgroundResource(R.drawable.bg_user_female)
            }
            tvGender.text = data.age.toString()
            tvDesc.visibility = View.VISIBLE
            tvDesc.text = when (nameType) {
                "rich" -> "豪气值：${data.score}"
                "charm" -> "魅力值：${data.score}"
                else -> data.score.toString()
            }
        }
    }
}
