/*
 * Renders the report history list. The binder tells the holder whether to show the reported user.
 * The holder fills the labelled user, reason and date lines and maps the status code to a coloured
 * label.
 */
package com.zenlemex.chatapp.mine.setting.viewbinder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenlemex.chatapp.mine.setting.model.ReportDetailResp
import com.llanyu.yll.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_report_history.*
import me.drakeet.multitype.ItemViewBinder

/**
 * One row of the report history. With a user id the list is about that user, so the reported
 * user's name is left out; onClick gets the tapped report.
 */
class ReportItemViewBinder(private val userId: String?, private val onClick: (ReportDetailResp) -> Unit) :
    ItemViewBinder<ReportDetailResp, ReportItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_report_history, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ReportDetailResp) {
        // With a userId such as "u1", showUser is false and the name line is gone; with null the
        // name line shows.
        holder.bind(item, userId == null)
        // The listener is set again on every bind, so a recycled row reports the report it now
        // shows.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    /**
     * The synthetic view lookups below are cached per row in a sparse array, so each view is
     * looked up only once.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(item: ReportDetailResp, showUser: Boolean) {
            val context = containerView.context
            tvReportUser.visibility = if (showUser) View.VISIBLE else View.GONE
            // A null field leaves the label with nothing after it, rather than the word null.
            tvReportUser.text = context.getString(R.string.report_user) + (item.entityUser ?: "")
            tvReportReason.text = context.getString(R.string.report_reason) + (item.reason ?: "")
            tvReportTime.text = context.getString(R.string.report_date) + (item.time ?: "")
            // Status codes arrive as strings. For example "2" shows report_status2 in #999999, and
            // an unknown code clears the text.
            when (item.status) {
                "0" -> setStatus(R.string.report_status0, "#FA5644")
                "1" -> setStatus(R.string.report_status1, "#02C792")
                "2" -> setStatus(R.string.report_status2, "#999999")
                "3" -> setStatus(R.string.report_status3, "#FF9D00")
                else -> tvReportStatus.text = ""
            }
        }

        private fun setStatus(text: Int, color: String) {
            tvReportStatus.setText(text)
            tvReportStatus.setTextColor(Color.parseColor(color))
        }
    }
}
