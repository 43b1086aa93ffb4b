/*
 * Binds IMUserInfo items to list rows showing an avatar, a nickname and a gender badge that also
 * shows the age. onCreateViewHolder inflates the row and hands the click callback to each holder.
 * onBindViewHolder passes the item to bind, which stores it so a tap reports the item the row
 * currently shows.
 */
package com.gj.rong.widget.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.rong.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.image.ImageManager

class FamilyInviteChatViewBinder(private val context: Context, val block: (IMUserInfo) -> Unit) :
    ItemViewBinder<IMUserInfo, FamilyInviteChatViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(R.layout.item_family_invite_chat, parent, false),
            context,
            block
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, user: IMUserInfo) {
        holder.bind(user)
    }

    /**
     * Each holder keeps the last bound user. The click listener is set once at creation and reads
     * that user at tap time, so recycled rows report their current item.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    inner class ViewHolder(
        override val containerView: View,
        val context: Context,
        val block: (IMUserInfo) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        private var data: IMUserInfo? = null

        init {
            containerView.setOnClickListener {
                // Before the first bind, data is null and a tap does nothing.
                data?.run {
                    block.invoke(this)
                }
            }
        }

        fun bind(data: IMUserInfo) {
            this.data = data

            // The avatar loads from headPic, showing the default head drawable while loading and
            // on error.
            ImageManager.getInstance().newRequest()
                .placeholder(R.drawable.bg_head_default)
                .error(R.drawable.bg_head_default)
                .load(data.headPic)
                .into(
                    containerView.context,
                    containerView.findViewById<CornerImageView>(R.id.ivAvatar)
                )
            containerView.findViewById<TextView>(R.id.tvNickName).run {
                setText(data.nickname)
            }
            // Only sex equal to 1 selects the boy icon and male background; every other value,
            // such as 0 or 2, gets the girl icon and female background.
            val genderId = if (data.sex.toInt() == 1) R.drawable.icon_boy_social else R.drawable.icon_girl_social
            val genderBgId =
                if (data.sex.toInt() == 1) R.drawable.bg_user_male else R.drawable.bg_user_female
            val drawableImg = containerView.context.resources.getDrawable(genderId)
            val drawableBg = containerView.context.resources.getDrawable(genderBgId)


            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without this the icon has empty bounds and does not show.
            drawableImg.setBounds(
                0, 0, drawableImg.minimumWidth,
                drawableImg.minimumHeight
            )
            containerView.findViewById<TextView>(R.id.tvGender)
                .setCompoundDrawables(drawableImg, null, null, null)

            containerView.findViewById<TextView>(R.id.tvGender)
                .setBackgroundDrawable(drawableBg)

            // The badge text is the age, shown beside the gender icon.
            containerView.findViewById<TextView>(R.id.tvGender).run {
                setText(data.age.toString())
            }
        }

    }


}
