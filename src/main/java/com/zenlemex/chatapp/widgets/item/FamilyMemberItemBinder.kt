/*
 * Displays one family member row in a multitype RecyclerView list. The binder inflates
 * item_family_member and passes each model to its ViewHolder, which fills in the avatar, medal,
 * frame, role label, contribution, signature and gender/age badge. The binder's type string and
 * callback are handed to every holder. When type is "transferPatriarch", tapping a row invokes the
 * callback. Otherwise, tapping a row navigates with ARouter to /chat/OtherInfoActivity, and the
 * callback fires only from the "more" button, whose visibility depends on comparing the viewer's
 * role (hostIdentity) with the member's role (identity).
 */
package com.zenlemex.chatapp.widgets.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.gj.basemodule.image.ImageLoaderFacade
import com.zenlemex.chatapp.model.FamilyMemberModel
import com.llanyu.yll.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_family_member.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.image.ImageManager
import tv.zenlemex.core.util.UiUtils

// type = "transferPatriarch" 转让族长 其他为更多点击
class FamilyMemberItemBinder(val type: String, @NonNull val block: (FamilyMemberModel) -> Unit) : ItemViewBinder<FamilyMemberModel, FamilyMemberItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_family_member, parent, false)
        // Holders are recycled across items, so bind rewrites each view it touches on every call.
        return ViewHolder(view, type, block)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: FamilyMemberModel) {
        holder.bind(item)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(
        override val containerView: View,
        val type: String,
        val block: (FamilyMemberModel) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * 族长：显示 族长 -  副族长 - 长老 - 显示更多
         * 副族长：显示 副族长 - 长老 -显示更多
         * 长老：显示 长老- 显示更多
         * 成员：不显示
         */
        fun bind(data: FamilyMemberModel){
            // Role codes used here: 1 is head, 3 is member, 4 is deputy, 5 is elder. identity
            // belongs to the row's member and hostIdentity to the viewing user.
            val isHost = data.identity == 1
            val isSelf = data.hostIdentity == 1
            val isDeputy = data.identity == 4
            val isSelfDeputy = data.hostIdentity == 4
            val isEdler = data.identity == 5
            val isSelfEdler = data.hostIdentity == 5
            var showMore = false//族长显示更多
            var shoMoreDeputy = false//副族长显示更多
            var shoMoreEdler = false//长老显示更多

            // A viewer only gets "more" on lower ranks. A head sees it on anyone but a head, a
            // deputy on anyone but a head or deputy, and an elder only on other codes. Example: a
            // viewer with 4 looking at a row with 5 sets shoMoreDeputy and shows the button, but a
            // row with 4 leaves every flag false and hides it.
            if (isSelf && !isHost) showMore = true
            if (isSelfDeputy && !isHost && !isDeputy) shoMoreDeputy = true
            if (isSelfEdler && !isHost && !isDeputy && !isEdler) shoMoreEdler = true

            // In transfer mode the button is always hidden, because tapping the row itself invokes
            // block.
            if ("transferPatriarch" == type) {//转让族长
                rlMore.visibility = View.GONE
            }
            else if (!showMore && !shoMoreDeputy && !shoMoreEdler) rlMore.visibility = View.GONE
            else {
                rlMore.visibility = View.VISIBLE   //更多
                // The listener is reattached on each bind so it captures the current data and not
                // an earlier item's.
                rlMore.setOnClickListener {
                    //点击更多
                    block.invoke(data)
                }
            }

            // The avatar shows the default head drawable while loading and when loading fails.
            ImageManager.getInstance().newRequest()
                .placeholder(R.drawable.bg_head_default)
                .error(R.drawable.bg_head_default)
                .load(data.headPic)
                .into(containerView.context, civFamilyHost)

            Glide.with(UiUtils.getContext())
                .load(data.familyMedal)
                .into(ivFamilyMedal)

            tvMemName.text = data.nickname
            // Identity codes other than 1, 3, 4 and 5 match no branch, so the icon, border, label
            // and frame keep the holder's previous values.
            when (data.identity) {
                1 -> {
                    ivHostIcon.visibility = View.VISIBLE
                    ivHostIcon.setImageResource(R.drawable.icon_family_zz)
                    // With a null or empty frame, the head gets the default border and the frame
                    // image is cleared, so a recycled holder does not show another member's frame.
                    if (data.familyFrame.isNullOrEmpty()) {
                        ivHostBorder.visibility = View.VISIBLE
                        ivFamilyFrame.setImageDrawable(null)
                    } else {
                        ivHostBorder.visibility = View.GONE
                        ImageLoaderFacade.getInstance().loadPlain(UiUtils.getContext(), ivFamilyFrame, data.familyFrame)
                    }
                    tvType.text = "族长"
                }
                3 -> {
                    ivHostIcon.visibility = View.GONE
                    ivHostBorder.visibility = View.GONE
                    tvType.text = "成员"
                    ImageLoaderFacade.getInstance().loadPlain(UiUtils.getContext(), ivFamilyFrame, data.familyFrame)
                }
                4 -> {
                    ivHostIcon.visibility = View.VISIBLE
                    ivHostIcon.setImageResource(R.drawable.icon_family_sf_fzz)
                    ivHostBorder.visibility = View.GONE
                    tvType.text = "副族长"
                    ImageLoaderFacade.getInstance().loadPlain(UiUtils.getContext(), ivFamilyFrame, data.familyFrame)
                }
                5 -> {
                    ivHostIcon.visibility = View.VISIBLE
                    ivHostIcon.setImageResource(R.drawable.icon_family_sf_zl)
                    ivHostBorder.visibility = View.GONE
                    tvType.text = "长老"
                    ImageLoaderFacade.getInstance().loadPlain(UiUtils.getContext(), ivFamilyFrame, data.familyFrame)
                }
            }
            // The role label is shown only when isShowLabel is set, whatever the identity.
            if (data.isShowLabel)
                tvType.visibility = View.VISIBLE
            else
                tvType.visibility = View.GONE
            // The contribution value is formatted into the family_user_contribute string resource.
            tvContribute.text = UiUtils.getString(R.string.family_user_contribute, data.contribute)
            tvFamilyMemCount.text = data.signature //成员取的是个性签名字段
            // sex 1 selects the male icon and background; any other value, including 0, selects
            // the female ones.
            val genderIcon = if (data.sex == 1) R.drawable.icon_boy_social else R.drawable.icon_girl_social
            val genderBackground = if (data.sex == 1) R.drawable.bg_chat_male else R.drawable.bg_chat_female

            val drawable = containerView.context.resources.getDrawable(genderIcon)
            val gadrawable = containerView.context.resources.getDrawable(genderBackground)
            // setCompoundDrawables uses the drawable's bounds as given, so without setBounds the
            // icon would have zero size.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tvGender?.setCompoundDrawables(drawable, null, null, null)
            tvGender?.setBackgroundDrawable(gadrawable)
            tvGender?.text = data.age.toString()   //单值显示

            containerView.setOnClickListener {
                // When UiUtils.isRapidCall() returns true, the tap is ignored.
                if (UiUtils.isRapidCall()) {
                    return@setOnClickListener
                }
                if ("transferPatriarch" == type) {
                    block.invoke(data)
                } else {
                    // The member's uid is passed under the USER_ID key.
                    ARouter
                        .getInstance()
                        .build("/chat/OtherInfoActivity")
                        .withString("USER_ID", data.uid)
                        .navigation()
                }
            }
        }
    }
}
