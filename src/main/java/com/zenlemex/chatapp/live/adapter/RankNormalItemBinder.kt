/*
 * Shows the ranking rows below the top entries, with the rank number, avatar, name, stars and
 * level icon of a LiveRoomRankBean. The binder holds no state, so its Parcelable methods write and
 * read nothing. Recreating it from a parcel gives a new, empty instance. Tapping a row opens the
 * user's profile unless the tap follows too soon after another.
 */
package com.zenlemex.chatapp.live.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.utils.Utils
import com.zenlemex.chatapp.live.model.LiveRoomRankBean
import com.zenlemex.chatapp.utils.ActivityJumpUtil
import com.llanyu.yll.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_core_rank_normal.*
import me.drakeet.multitype.ItemViewBinder

class RankNormalItemBinder() : ItemViewBinder<LiveRoomRankBean, RankNormalItemBinder.ViewHolder>(), Parcelable {
    override fun onBindViewHolder(holder: ViewHolder, data: LiveRoomRankBean) {
        holder.bind(data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val v = inflater.inflate(R.layout.item_core_rank_normal, parent, false)
        return ViewHolder(v)
    }


    /**
     * Ignores the parcel, since writeToParcel stores nothing.
     */
    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }


    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        private lateinit var user: LiveRoomRankBean

        init {
            containerView.setOnClickListener {
                // Drops taps that isFastDoubleClick reports as repeats, so one double tap opens
                // the profile only once.
                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                ActivityJumpUtil.toPersonInfoActivity(containerView.context, user.uid.toString(), 0)
            }
        }

        fun bind(data: LiveRoomRankBean) {
            user = data
            tvRankPosition.apply {
                // The shown rank is the adapter position plus 3: position 0 shows 3, and position
                // 1 shows 4.
                text = (adapterPosition + 3).toString()
            }
            fitRankData(
                data, ivAvatar,
                tvNickname,
                tvStars,
                ivUserLevel,
                false
            )

            // Only position 1, which shows rank 4, gets the bg_rank4 background. A recycled holder
            // falls back to the normal background here.
            if (adapterPosition == 1) {
                layoutNormalRank
                    .setBackgroundResource(R.drawable.bg_rank4)
            } else {
                layoutNormalRank
                    .setBackgroundResource(R.drawable.bg_rank_normal)
            }
        }
    }

    /**
     * Named CREATOR so that Android's Parcelable lookup finds it.
     */
    companion object CREATOR : Parcelable.Creator<RankNormalItemBinder> {
        override fun createFromParcel(parcel: Parcel): RankNormalItemBinder {
            return RankNormalItemBinder(parcel)
        }

        override fun newArray(size: Int): Array<RankNormalItemBinder?> {
            return arrayOfNulls(size)
        }
    }


}
