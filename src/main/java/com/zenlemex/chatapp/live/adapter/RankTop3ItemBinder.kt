/*
 * Binds a RankTop3 item to a three-slot podium layout in a multitype list. The binder hands its
 * fixed isFansRank flag to each ViewHolder. The holder's init sets star-text visibility and
 * installs avatar click listeners once. bind then stores the item in a lateinit field that those
 * listeners read and fills each present slot through fitRankData with isTop3 set to true.
 */
package com.zenlemex.chatapp.live.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.utils.Utils
import com.zenlemex.chatapp.live.model.RankTop3
import com.zenlemex.chatapp.utils.ActivityJumpUtil
import com.llanyu.yll.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_rank_top3.*
import me.drakeet.multitype.ItemViewBinder

/**
 * isFansRank defaults to false and is fixed per binder, so every holder this binder creates gets
 * the same star visibility.
 */
class RankTop3ItemBinder(private val isFansRank: Boolean = false) :
    ItemViewBinder<RankTop3, RankTop3ItemBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_rank_top3, parent, false)
        return ViewHolder(root, isFansRank)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: RankTop3) {
        holder.bind(data)
    }

    /**
     * Through LayoutContainer, the synthetic view properties used below are looked up from
     * containerView.
     */
    class ViewHolder(override val containerView: View, private val isFansRank: Boolean) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Written by bind and read by the click listeners. A tap before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var data: RankTop3

        init {
            // This runs in init rather than bind because isFansRank never changes for a holder.
            // Fans rankings hide the cost lines.
            if (isFansRank) {
                tvStars1.visibility = View.GONE
                tvStars2.visibility = View.GONE
                tvStars3.visibility = View.GONE
            } else {
                tvStars1.visibility = View.VISIBLE
                tvStars2.visibility = View.VISIBLE
                tvStars3.visibility = View.VISIBLE
            }

            ivAvatar1.setOnClickListener {
                // Returns early when Utils.isFastDoubleClick reports true, so the profile jump is
                // skipped for that tap.
                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                // no1 is dereferenced directly, while no2 and no3 are optional and checked for
                // null below.
                ActivityJumpUtil.toPersonInfoActivity(
                    ivAvatar1.context,
                    data.no1.uid.toString(),
                    0
                )
            }
            ivAvatar2.setOnClickListener {
                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                // A null no2 makes the tap do nothing; in that case bind has already hidden its
                // group.
                data.no2?.run {
                    ActivityJumpUtil.toPersonInfoActivity(
                        ivAvatar2.context,
                        uid.toString(),
                        0
                    )
                }
            }
            ivAvatar3.setOnClickListener {
                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                data.no3?.run {
                    ActivityJumpUtil.toPersonInfoActivity(
                        ivAvatar3.context,
                        uid.toString(),
                        0
                    )
                }
            }
        }

        /**
         * The second and third groups are hidden first on each bind, then shown for each entry
         * present, so a recycled holder does not keep slots from earlier data.
         */
        fun bind(data: RankTop3) {
            this.data = data
            group2.visibility = View.GONE
            group3.visibility = View.GONE
            // group1 is shown on every bind because no1 is always filled in.
            data.no1.run {
                group1.visibility = View.VISIBLE
                fitRankData(
                    this,
                    ivAvatar1,
                    tvNickname1,
                    tvStars1,
                    ivUserLevel1,
                    isFansRank,
                    true
                )
            }

            // run yields Unit, which is non-null, so the elvis return fires only when no2 is null.
            // That ends bind early, leaving group3 hidden even if no3 exists.
            data.no2?.run {
                group2.visibility = View.VISIBLE
                fitRankData(
                    this,
                    ivAvatar2,
                    tvNickname2,
                    tvStars2,
                    ivUserLevel2,
                    isFansRank,
                    true
                )
            } ?: return

            // Reached only when no2 was present. A null no3 leaves group3 hidden from the reset
            // above.
            data.no3?.run {
                group3.visibility = View.VISIBLE
                fitRankData(
                    this,
                    ivAvatar3,
                    tvNickname3,
                    tvStars3,
                    ivUserLevel3,
                    isFansRank,
                    true
                )
            }

        }
    }
}
