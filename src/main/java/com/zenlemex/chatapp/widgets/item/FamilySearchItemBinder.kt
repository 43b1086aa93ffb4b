/*
 * Binds one family-member search result into a list row: contribution text, nickname with the
 * search term highlighted, a gender and age badge, frame, avatar, medal, role icon and an optional
 * "more" button. Each ViewHolder keeps copies of type, identity and block taken when it is
 * created, but reads searchKey from the outer binder on every bind. So changing searchKey shows on
 * the next rebind of any row, while a new identity only reaches holders created afterwards. In
 * "transferPatriarch" mode a row tap calls block; otherwise a tap opens the member's profile, and
 * block is reached through the more button.
 */
package com.zenlemex.chatapp.widgets.item

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.gj.basemodule.image.ImageLoaderFacade
import com.zenlemex.chatapp.model.response.SearchMemberResponse
import com.llanyu.yll.R
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UiUtils

/**
 * type is only compared with "transferPatriarch"; identity is the role code that bind checks
 * against each member's identity; block receives the tapped item.
 */
class FamilySearchItemBinder(
    /**
     * 是否是转让族长
     */
    val type: String, var identity: Int,
    val block: (SearchMemberResponse) -> Unit
) :
    ItemViewBinder<SearchMemberResponse, FamilySearchItemBinder.ViewHolder>() {
    /**
     * An empty key turns highlighting off; set it before rebinding rows so they pick it up.
     */
    var searchKey = ""


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(
            R.layout.item_family_search,
            parent, false
        )
        // identity is passed by value, so a holder keeps the role it was created with.
        return ViewHolder(root, type, identity, block)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: SearchMemberResponse
    ) {
        holder.bind(item)
    }

    inner class ViewHolder(
        override val containerView: View,
        val type: String,
        val identity: Int,
        val block: (SearchMemberResponse) -> Unit
    ) :
        RecyclerView.ViewHolder(
            containerView
        ), LayoutContainer {
        fun bind(item: SearchMemberResponse) {
            containerView.findViewById<TextView>(R.id.tvContribute).text =
                UiUtils.getString(R.string.family_user_contribute, item.contribute)
            // Matching ignores case and finds matches that do not overlap. Example: nickname
            // "AbcabC" with key "abc" colours 0..3, then index becomes 3 and it colours 3..6;
            // index 6 then ends the loop.
            val highlightedName: SpannableString = SpannableString(item.nickname)
            var index = 0
            val mWordTemp: String = searchKey
            // 搜索词为空时不做高亮
            while (mWordTemp.isNotEmpty() && index < highlightedName.length) {
                val i: Int = highlightedName.indexOf(mWordTemp, index, true)
                if (i < 0) {
                    break
                } else {
                    highlightedName.setSpan(
                        ForegroundColorSpan(
                            UiUtils.getColorById(R.color.rong_bg_color_0084ff)
                        ),
                        i, i + searchKey.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // Jumping past the match keeps the same occurrence from being found again; a
                    // non-empty key means index always grows, so the loop ends.
                    index = i + searchKey.length
                }
            }
            containerView.findViewById<TextView>(R.id.tvName).text = highlightedName
            //性别
            val bListGender = if (item.sex == 1) R.drawable.icon_boy_social else R.drawable.icon_girl_social
            // Only sex 1 gets the male icon and background; any other value, 0 included, gets the
            // female ones.
            val bg = if (item.sex == 1) R.drawable.bg_chat_male else R.drawable.bg_chat_female
            val drawable: Drawable = containerView.context.resources.getDrawable(bListGender)
            // setCompoundDrawables draws the drawable at its own bounds, so without this call it
            // has no size and does not show.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            containerView.findViewById<TextView>(R.id.tvGender).setCompoundDrawables(
                drawable,
                null,
                null,
                null
            )
            containerView.findViewById<TextView>(R.id.tvGender).setBackgroundResource(bg)
            containerView.findViewById<TextView>(R.id.tvGender).text = item.age.toString()
            // Visibility is set in both branches so that a recycled row does not keep the previous
            // member's frame.
            if (item.familyFrame.isEmpty()) {
                containerView.findViewById<ImageView>(R.id.ivFamilyFrame).visibility = GONE
            } else {
                containerView.findViewById<ImageView>(R.id.ivFamilyFrame).visibility = VISIBLE
                ImageLoaderFacade.getInstance().loadPlain(
                    UiUtils.getContext(),
                    containerView.findViewById<ImageView>(R.id.ivFamilyFrame),
                    item.familyFrame
                )
            }

            ImageLoaderFacade.getInstance().loadTransformed(
                itemView.context,
                containerView.findViewById<ImageView>(R.id.ivHead),
                item.headPic,
                UiUtils.dpToPx(5)
            )

            Glide.with(UiUtils.getContext()).load(item.familyMedal)
                .into(containerView.findViewById<ImageView>(R.id.ivFamilyMedal))
            //族长标识
            val icon = when (item.identity) {
                //族长
                1 -> {
                    containerView.findViewById<ImageView>(R.id.ivHostIcon).visibility =
                        VISIBLE
                    R.drawable.icon_family_zz
                }
                //副族长
                4 -> {
                    containerView.findViewById<ImageView>(R.id.ivHostIcon).visibility =
                        VISIBLE
                    R.drawable.icon_family_sf_fzz
                }
                //族老
                5 -> {
                    //长老
                    containerView.findViewById<ImageView>(R.id.ivHostIcon).visibility =
                        VISIBLE
                    R.drawable.icon_family_sf_zl
                }
                else -> {//普通成员不展示
                    containerView.findViewById<ImageView>(R.id.ivHostIcon).visibility =
                        GONE
                    R.drawable.transparent_background
                }
            }
            containerView.findViewById<ImageView>(R.id.ivHostIcon).setImageResource(icon)
            //点击事件
            if ("transferPatriarch" == type) {
                containerView.findViewById<ImageView>(R.id.ivMore).visibility = GONE
            } else {
                // Role 1 may act on anyone but role 1, role 4 on anyone but roles 1 and 4, and
                // role 5 on anyone but roles 1, 4 and 5; any other viewer identity hides the
                // button. Example: viewer 4 and member 5 shows the button. Here identity is the
                // holder's copy, not the binder's.
                if ((identity == 1 && item.identity != 1) ||//族长可操作除自己外的成员
                    (identity == 4 && item.identity != 1 && item.identity != 4) ||//副族长不能对族长、副族长操作
                    (identity == 5 && item.identity != 1 && item.identity != 4 && item.identity != 5) //族老不能对族长、副族长、族老操作
                ) {
                    containerView.findViewById<ImageView>(R.id.ivMore).visibility = VISIBLE
                    // The listener is set again on each bind, so it always holds the item now
                    // bound.
                    containerView.findViewById<ImageView>(R.id.ivMore).setOnClickListener {
                        //点击更多
                        block(item)
                    }
                } else {
                    containerView.findViewById<ImageView>(R.id.ivMore).visibility = GONE
                }
            }
            containerView.setOnClickListener {
                // The click is ignored when UiUtils.isRapidCall() returns true.
                if (UiUtils.isRapidCall()) return@setOnClickListener
                //点击某一项
                if ("transferPatriarch" == type) {
                    block(item)
                } else {
                    // Opens the profile route and passes the member's uid as the USER_ID extra.
                    ARouter.getInstance().build("/chat/OtherInfoActivity")
                        .withString("USER_ID", item.uid).navigation()
                }
            }
        }
    }
}
