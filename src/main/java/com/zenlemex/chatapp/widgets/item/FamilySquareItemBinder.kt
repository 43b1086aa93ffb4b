package com.zenlemex.chatapp.widgets.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoaderFacade
import com.zenlemex.chatapp.model.response.FamilyCreateResponse
import com.llanyu.yll.R
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UiUtils

/**
 * A family row of the family square and of the family search: logo, name, level, members and
 * announcement. The join button calls onJoin, a tap elsewhere on the row calls onItemClick.
 * rankType, when set, is the list the row sits in ("week" shows the week rank, others the total).
 */
class FamilySquareItemBinder(
    private val rankType: String? = null,
    private val onJoin: (FamilyCreateResponse) -> Unit,
    private val onItemClick: (FamilyCreateResponse) -> Unit
) : ItemViewBinder<FamilyCreateResponse, FamilySquareItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_family_square, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: FamilyCreateResponse) {
        holder.bind(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivLogo = itemView.findViewById<ImageView>(R.id.ivFamilyLogo)
        private val tvName = itemView.findViewById<TextView>(R.id.tvFamilyName)
        private val tvInfo = itemView.findViewById<TextView>(R.id.tvFamilyInfo)
        private val tvNotice = itemView.findViewById<TextView>(R.id.tvFamilyNotice)
        private val tvJoin = itemView.findViewById<TextView>(R.id.tvFamilyJoin)

        fun bind(item: FamilyCreateResponse) {
            ImageLoaderFacade.getInstance().loadTransformed(
                itemView.context, ivLogo, item.logo, UiUtils.dpToPx(5)
            )
            tvName.text = item.name
            val rank = if ("week" == rankType) item.weekRank else item.totalRank
            tvInfo.text = UiUtils.getString(
                R.string.family_square_info, item.familyLevel, item.pNum, rank ?: "-"
            )
            tvNotice.text = item.announcement
            // A member sees no join button; a full family shows it disabled.
            when {
                item.inFamily -> tvJoin.visibility = View.GONE
                item.isFull -> {
                    tvJoin.visibility = View.VISIBLE
                    tvJoin.isEnabled = false
                    tvJoin.setText(R.string.family_square_full)
                }
                else -> {
                    tvJoin.visibility = View.VISIBLE
                    tvJoin.isEnabled = true
                    tvJoin.setText(R.string.family_square_join)
                }
            }
            tvJoin.setOnClickListener { onJoin(item) }
            itemView.setOnClickListener { onItemClick(item) }
        }
    }
}
