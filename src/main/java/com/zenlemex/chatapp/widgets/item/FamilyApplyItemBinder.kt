/*
 * Renders one FamilyMemberModel per RecyclerView row for a multitype adapter. onCreateViewHolder
 * inflates item_family_apply and hands the constructor's block to the holder, and onBindViewHolder
 * forwards each item to ViewHolder.bind. bind fills the avatar, name and reason, sets up the
 * action button from item.status, and wires two click paths. A click on the action button passes
 * the item to block, while a tap elsewhere on the row opens "/chat/OtherInfoActivity" with the
 * item's uid as USER_ID.
 */
package com.zenlemex.chatapp.widgets.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.zenlemex.chatapp.model.FamilyMemberModel
import com.jakewharton.rxbinding2.view.RxView
import com.llanyu.yll.R
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_family_apply.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.image.ImageManager
import tv.zenlemex.core.util.UiUtils

internal class FamilyApplyItemBinder(@NonNull val block: (FamilyMemberModel) -> Unit) : ItemViewBinder<FamilyMemberModel, FamilyApplyItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): FamilyApplyItemBinder.ViewHolder {
        val rootView = inflater.inflate(R.layout.item_family_apply, parent, false)
        return FamilyApplyItemBinder.ViewHolder(rootView, block)
    }

    override fun onBindViewHolder(holder: FamilyApplyItemBinder.ViewHolder, item: FamilyMemberModel) {
        holder.bind(item)
    }

    /**
     * LayoutContainer lets synthetic references such as tvApplyOp resolve against containerView.
     */
    internal class ViewHolder(override val containerView: View, val block: (FamilyMemberModel) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {


        /**
         * throttleFirst lets through only the first click in each 600 ms window, so clicks at 0,
         * 300 and 700 ms reach block at 0 and 700.
         */
        fun bind(item: FamilyMemberModel) {

            // throttled clicks on the action button hand the item to the block
            RxView.clicks(tvApplyOp).throttleFirst(600L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                block(item)
            }

            // Placeholder and error share the default head drawable, so the same image shows while
            // loading and after a failed load.
            ImageManager.getInstance().newRequest().placeholder(R.drawable.bg_head_default).error(R.drawable.bg_head_default).load(item.headPic).into(containerView.context, civApplyUser)
            tvApplyName.text = item.nickname
            tvApplyReason.text = item.reason

            // Status 0 keeps the button enabled, and statuses 1 and 2 disable it and use
            // a_font_color_333333.
            when (item.status) {
                0 ->{
                    tvApplyOp.visibility = View.VISIBLE
                    tvApplyOp.text = UiUtils.getString(R.string.family_apply_handle)
                    tvApplyOp.setTextColor(UiUtils.getColorById(R.color.color_FF6A4123))
                    tvApplyOp.isEnabled = true
                }
                1 ->{
                    tvApplyOp.visibility = View.VISIBLE
                    tvApplyOp.text = UiUtils.getString(R.string.family_apply_accept)
                    tvApplyOp.setTextColor(UiUtils.getColorById(R.color.a_font_color_333333))
                    tvApplyOp.isEnabled = false
                }
                2 -> {
                    tvApplyOp.visibility = View.VISIBLE
                    tvApplyOp.text = UiUtils.getString(R.string.family_apply_refuse)
                    tvApplyOp.setTextColor(UiUtils.getColorById(R.color.a_font_color_333333))
                    tvApplyOp.isEnabled = false
                }
                else ->{
                    // Any other status, for example 3 or -1, hides the button, and GONE also frees
                    // its space in the layout.
                    tvApplyOp.visibility = View.GONE
                }
            }

            containerView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // isRapidCall drops repeated row taps before any navigation happens.
                    if(UiUtils.isRapidCall()) return
                    ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID",item.uid).navigation();
                }

            })
        }
    }


}
