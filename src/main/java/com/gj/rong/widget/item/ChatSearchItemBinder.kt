/*
 * Renders one IMUserInfo search result in a RecyclerView through the multitype ItemViewBinder:
 * onCreateViewHolder inflates item_chat_search and hands the holder the jump callback, and
 * onBindViewHolder delegates to ViewHolder.bind. bind loads the avatar, colors the display name
 * and highlights each case-insensitive match of the item's searchKey, shows or hides the gender
 * and age badge, and installs a click listener. Views are looked up by id on each bind and every
 * shown value comes from the bound item, so a recycled holder is set again each time.
 */
package com.gj.rong.widget.item

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.UserInfoUtil
import com.gj.rong.R
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.image.ImageManager
import tv.zenlemex.core.util.UiUtils

class ChatSearchItemBinder(jumpBlock: (IMUserInfo) -> Unit) : ItemViewBinder<IMUserInfo, ChatSearchItemBinder.ViewHolder>() {
    /**
     * Kept only to pass into each ViewHolder; the binder never calls it itself.
     */
    private val jumpBlock = jumpBlock

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_chat_search, parent, false)
        return ViewHolder(view, jumpBlock)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: IMUserInfo) {
        holder.bind(item)
    }

    /**
     * containerView satisfies LayoutContainer; block receives the bound item when the row is
     * clicked.
     */
    class ViewHolder(override val containerView: View, val block: (IMUserInfo) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(data: IMUserInfo) {
            // The same default drawable serves as placeholder while loading and as the image on
            // load failure.
            ImageManager.getInstance().newRequest()
                .placeholder(R.drawable.bg_head_default)
                .error(R.drawable.bg_head_default)
                .load(data.headPic)
                .into(containerView.context, containerView.findViewById<CornerImageView>(R.id.civAvatar))

            val name = UserInfoUtil.getName(data.nickname, data.remark)
            val string = SpannableString(name)
            // The whole name gets the base text color first; highlight spans for matches are added
            // over it below.
            string.setSpan(ForegroundColorSpan(UiUtils.getColorById(R.color.a_text_color_333333)), 0, name.length, 33)
            val length = name.length
            // Search offset; each match moves it past the matched text, so matches never overlap.
            var start = 0
            // highlight every occurrence of the search key, ignoring case
            while (start < length && data.searchKey.isNotEmpty()) {
                // Matching ignores case. An empty searchKey would match at start without advancing,
                // so the loop is skipped for it.
                val index = name.indexOf(data.searchKey, start, true)
                if (index < 0) {
                    break
                }
                string.setSpan(ForegroundColorSpan(UiUtils.getColorById(R.color.rong_bg_color_0084ff)), index, data.searchKey.length + index, 33)
                // Example: name "AnnaAn", key "an": first match at 0 spans 0 to 2 and start
                // becomes 2; next match at 4 spans 4 to 6 and start becomes 6, equal to length,
                // ending the loop.
                start = index + data.searchKey.length
            }
            (containerView.findViewById<View>(R.id.tvNickname) as TextView).text = string
            val systemName = UiUtils.getString(R.string.search_system)
            // The badge appears only when the nickname differs from both the search_offic and
            // search_system strings and sex is non-blank and not "0"; otherwise it is hidden.
            if (UiUtils.getString(R.string.search_offic) != data.nickname && systemName != data.nickname && !data.sex.isNullOrBlank() && data.sex != "0") {
                (containerView.findViewById<View>(R.id.tvGender) as TextView).visibility = View.VISIBLE
                // Sex "1" picks the male icon and background; any other remaining value picks the
                // female ones.
                val genderIcon = if (data.sex == "1") R.drawable.icon_boy_social else R.drawable.icon_girl_social
                val genderBg = if (data.sex == "1") R.drawable.bg_user_male else R.drawable.bg_user_female
                val drawable = this.containerView.context.resources.getDrawable(genderIcon)
                val background = this.containerView.context.resources.getDrawable(genderBg)
                // setCompoundDrawables draws with the drawable's bounds, so they are set to its
                // minimum size first.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                (containerView.findViewById<View>(R.id.tvGender) as TextView).setCompoundDrawables(drawable, null, null, null)
                (containerView.findViewById<View>(R.id.tvGender) as TextView).setBackgroundDrawable(background)
                // With a positive age the badge shows the number padded 7dp on both sides;
                // otherwise it shows only the icon with 4dp right padding.
                if (data.age > 0) {
                    (containerView.findViewById<View>(R.id.tvGender) as TextView).text = data.age.toString()
                    (containerView.findViewById<View>(R.id.tvGender) as TextView).setPadding(UiUtils.dpToPx(7), 0, UiUtils.dpToPx(7), 0)
                } else {
                    (containerView.findViewById<View>(R.id.tvGender) as TextView).text = ""
                    (containerView.findViewById<View>(R.id.tvGender) as TextView).setPadding(UiUtils.dpToPx(7), 0, UiUtils.dpToPx(4), 0)
                }
            } else {
                (containerView.findViewById<View>(R.id.tvGender) as TextView).visibility = View.GONE
            }

            containerView.setOnClickListener {
                // Clicks for which UiUtils.isRapidCall() returns true are dropped before the
                // callback runs.
                if (UiUtils.isRapidCall()) {
                    return@setOnClickListener
                }
                block(data)
            }
        }
    }
}
