/*
 * Shows report reasons as a single-choice list of buttons in a multitype RecyclerView. The binder
 * owns one `checkedIndex` shared by every holder. Each `bind` call paints its row as selected or
 * unselected by comparing that index with the row's position. A tap stores the new index, tells
 * the optional listener, and redraws the whole adapter so the old choice goes back to its
 * unselected style.
 */
package com.zenlemex.chatapp.mine.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.llanyu.yll.R
import kotlin.properties.Delegates
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

class ReportReasonTypeBinder(
    val context: Context,
    val listener: OnReportReasonItemClickListener<ReportReasonType>?
) :
    ItemViewBinder<ReportReasonType, ReportReasonTypeBinder.Holder>() {

    /**
     * -1 means nothing is chosen, so every row (positions start at 0) first draws unselected.
     */
    private var checkedIndex = -1
    protected override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(
            inflater.inflate(R.layout.item_report_reason_type, parent, false)
        )
    }

    protected override fun onBindViewHolder(holder: Holder, item: ReportReasonType) {
        // `getPosition` gives this holder's adapter position, which `bind` stores so the click
        // handler knows which index to mark.
        holder.bind(item, getPosition(holder))
    }

    inner class Holder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * `Delegates.notNull` throws if read before the first `bind`, so these fields are valid
         * only once the holder has been bound.
         */
        private var item: ReportReasonType by Delegates.notNull()
        private var pos: Int by Delegates.notNull()

        fun bind(item: ReportReasonType, position: Int) {
            this.item = item
            this.pos = position
            containerView.findViewById<TextView>(R.id.tvReason).text = item.reason
            // Both branches set background and text colour because views are recycled and must
            // clear the other style; e.g. with `checkedIndex` 2, row 2 gets the nor background and
            // white text, while rows 0, 1 and 3 get the pre background and grey text.
            if (checkedIndex == position) {
                containerView.findViewById<TextView>(R.id.tvReason)
                    .setBackgroundResource(R.drawable.btn_yello_nor)
                containerView.findViewById<TextView>(R.id.tvReason)
                    .setTextColor(context.resources.getColor(R.color.white))
            } else {
                containerView.findViewById<TextView>(R.id.tvReason)
                    .setBackgroundResource(R.drawable.btn_yello_pre)
                containerView.findViewById<TextView>(R.id.tvReason)
                    .setTextColor(context.resources.getColor(R.color.text_gray))
            }
        }

        init {
            // Single selection: a newly checked item redraws the whole list so only it stays highlighted
            containerView.setOnClickListener {
                // Tapping the already selected row is ignored, so the listener is not called twice
                // for the same choice.
                if (checkedIndex == pos) {
                    return@setOnClickListener
                }
                // The index is updated before `notifyDataSetChanged` so that every rebind sees the
                // new selection.
                checkedIndex = pos
                listener?.onItemClick(item, pos)
                adapter.notifyDataSetChanged()
            }
        }
    }
}
