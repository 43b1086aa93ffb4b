/*
 * Binds FamilyInviteModel items into rows of a multitype RecyclerView list. The binder inflates
 * the row layout and hands its click callback to each holder. Each holder keeps the last bound
 * model so that a click reports the item shown now. bind fills the avatar, nickname, gender badge
 * and age.
 */
package com.zenlemex.chatapp.widgets.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.zenlemex.chatapp.model.FamilyInviteModel
import com.llanyu.yll.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_family_invite_focus.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.image.ImageManager

class FamilyInviteFollowingViewBinder(private val context: BaseMFragmentActivity, val block: (FamilyInviteModel) -> Unit) : ItemViewBinder<FamilyInviteModel, FamilyInviteFollowingViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, user: FamilyInviteModel) {
        holder.bind(user)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_family_invite_focus, parent, false)
        return ViewHolder(itemView, context, block)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    inner class ViewHolder(override val containerView: View, val context: BaseMFragmentActivity, val block: (FamilyInviteModel) -> Unit) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        /**
         * Stays null until the first bind, so a tap before that does nothing.
         */
        private var data: FamilyInviteModel? = null

        init {
            // The listener is set once per holder and reads data only at click time, so a recycled
            // row passes its current item to block.
            containerView.setOnClickListener { data?.let { block.invoke(it) } }
        }

        fun bind(data: FamilyInviteModel) {
            this.data = data
            ImageManager.getInstance().newRequest().placeholder(R.drawable.bg_head_default).error(R.drawable.bg_head_default).load(data.headPic).display(containerView.context, ivAvatar)
            tvNickName.setText(data.nickname)

            // Only sex == 1 picks the boy icon and male background; any other value, such as 0 or
            // 2, picks the girl pair.
            val genderResDrawable = if (data.sex == 1) R.drawable.icon_boy_social else R.drawable.icon_girl_social
            val bgResDrawable = if (data.sex == 1) R.drawable.bg_user_male else R.drawable.bg_user_female
            val drawable = containerView.context.resources.getDrawable(genderResDrawable)
            val bgDrawable = containerView.context.resources.getDrawable(bgResDrawable)

            // setCompoundDrawables needs explicit bounds, and a drawable with no bounds is not
            // drawn, so it gets its minimum size.
            drawable.setBounds(0,0, drawable.minimumWidth, drawable.minimumHeight)

            tvGender.setCompoundDrawables(drawable, null, null, null)
            tvGender.setBackgroundDrawable(bgDrawable)
            // age is turned into a String so the CharSequence overload runs; passing the Int would
            // be read as a resource id.
            tvGender.setText(data.age.toString())

        }
    }
}
