/*
 * Shows friend search results in a multitype RecyclerView list. Each row is inflated from
 * item_friend_search and filled with an avatar, a display name, a signature and a gender/age
 * badge. A tap on the row passes the row's model to the callback given at construction.
 * onBindViewHolder first fills the views through ViewHolder.bind and then sets the click listener.
 * UiUtils.isRapidCall filters out quick repeated taps before the callback runs.
 */
package com.zenlemex.chatapp.widgets.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.utils.UserInfoUtil
import com.zenlemex.chatapp.model.FriendSearchModel
import com.llanyu.yll.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_friend_search.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.image.ImageManager
import tv.zenlemex.core.util.UiUtils

/**
 * toDetailBlock is called only from the row click listener, with the model bound at that moment.
 */
class FriendSearchItemBinder(private val toDetailBlock : (FriendSearchModel) -> Unit) : ItemViewBinder<FriendSearchModel, FriendSearchItemBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = ViewHolder(inflater.inflate(R.layout.item_friend_search, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: FriendSearchModel) {
        holder.bind(item)
        // The listener is set again on every bind, so a recycled row reports its current item and
        // not one from an earlier bind.
        holder.containerView.setOnClickListener {
            // ignore repeated taps in quick succession
            if (UiUtils.isRapidCall()){
                return@setOnClickListener
            }
            toDetailBlock(item)
        }
    }

    /**
     * The synthetic view properties used in bind, such as ivAvatar and tvGender, are cached per
     * holder in a sparse array.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(data: FriendSearchModel) {
            ImageManager.getInstance()
                .newRequest()
                .placeholder(R.drawable.bg_head_default)
                .error(R.drawable.bg_head_default)
                .load(data.headPic)
                .into(containerView.context, ivAvatar)
            // Both nickname and remark are passed, and UserInfoUtil.getName decides which one is
            // shown.
            tvNickName.text = UserInfoUtil.getName(data.nickname,data.remark)
            tvSignature.text = data.signature
            // Only sex == 1 selects the boy icon and male background; 0, 2 or any other value
            // selects the girl ones.
            val gender = if (data.sex == 1)R.drawable.icon_boy_social else R.drawable.icon_girl_social
            val genderBg = if (data.sex == 1)R.drawable.bg_user_male else R.drawable.bg_user_female
            val drawable = containerView.context.resources.getDrawable(gender)
            val genderBackground = containerView.context.resources.getDrawable(genderBg)
            // setCompoundDrawables draws with the drawable's own bounds, so without this the icon
            // would have zero size.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tvGender.setCompoundDrawables(drawable,null,null,null)
            tvGender.setBackgroundDrawable(genderBackground)
            // The age is converted to a String because setText with an Int would be read as a
            // resource id.
            tvGender.text = data.age.toString()
        }
    }
}
