/*
 * Binds room members into rows of a MultiType RecyclerView list. The binder inflates each row and
 * hands the member to the holder, which fills the name, age, avatar, identity badge, signature,
 * family frame and medal. Row taps go to the AdapterView.OnItemClickListener passed to the
 * constructor, with a null parent and an id of 0. The holder finds its views through the
 * LayoutContainer accessors, so containerView must be the inflated row.
 */
package com.gj.rong.room.itembinder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.gj.rong.R
import com.gj.rong.room.model.RoomMember
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_room_online_member.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.image.ImageManager

class RoomOnlineBinder constructor(val itemClickListener: AdapterView.OnItemClickListener)
    : ItemViewBinder<RoomMember, RoomOnlineBinder.OnlineHolder>() {


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): OnlineHolder {
        val view = inflater.inflate(R.layout.item_room_online_member, parent, false)
        return OnlineHolder(view)
    }


    override fun onBindViewHolder(holder: OnlineHolder, member: RoomMember) {
        holder.bind(member)
        // A new listener is set on every bind and replaces the one from the holder's earlier row;
        // the position is looked up when the tap happens, not when the row was bound.
        holder.itemView.setOnClickListener {
            itemClickListener.onItemClick(null, holder.itemView, getPosition(holder), 0)
        }
    }


    class OnlineHolder constructor(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(member: RoomMember) {

            tvNickname.text = member.nickname

            tvAge.setAge(member.age, member.sex)

            // A null or empty headPic shows the default head drawable without starting a request;
            // otherwise that same drawable covers loading and load errors.
            if (TextUtils.isEmpty(member.headPic)) {
                ivAvatar.setImageResource(R.drawable.bg_head_default)
            } else {
                val imageRequest = ImageManager.getInstance().newRequest()
                        .setErrorRes(R.drawable.bg_head_default)
                        .setPlaceholderRes(R.drawable.bg_head_default)
                        .setModel(member.headPic)
                imageRequest.into(itemView.context, ivAvatar)
            }

            // 设置是否是游客
            tvTourist.visibility = View.GONE
            // Identity 1, 4 and 5 each show a different badge image, 6 hides the badge and shows
            // the tourist label, and any other value hides the badge; tvTourist is hidden first so
            // a recycled row does not keep it.
            when (member.identity) {
                4 -> {
                    ivIsPatriarch.visibility = View.VISIBLE
                    ivIsPatriarch.setImageResource(R.drawable.icon_family_sf_fzz)
                }
                5 -> {
                    ivIsPatriarch.visibility = View.VISIBLE
                    ivIsPatriarch.setImageResource(R.drawable.icon_family_sf_zl)
                }
                6 -> {
                    ivIsPatriarch.visibility = View.GONE
                    tvTourist.visibility = View.VISIBLE
                }
                1 -> {//族长
                    ivIsPatriarch.visibility = View.VISIBLE
                    ivIsPatriarch.setImageResource(R.drawable.icon_family_zz)
                }
                else -> {
                    ivIsPatriarch.visibility = View.GONE
                }
            }

            tvSign.text = member.signature

            // 展示家族勋章和头像框
            Glide.with(itemView.context).load(member.familyFrame).into(ivFamilyFrame)
            // Every bind starts a load into both the frame and the medal views, so the images
            // follow the member now bound to the row.
            Glide.with(itemView.context).load(member.familyMedal).into(ivFamilyMedal)

        }
    }


}
