/*
 * Builds a report. The target is read from the intent extras, and the reason list comes from two
 * parallel string arrays. The last tapped reason is kept through onItemClick. On submit, a
 * non-zero moment id sends reportDynamic; otherwise reportUser is sent with the type and id. The
 * button is off during the request: success toasts and closes, and an error turns it back on.
 */
package com.zenlemex.chatapp.mine.setting

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.Constants
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.chatapp.friends.FriendsRepository
import com.llanyu.yll.R
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.network.response.BaseResponse
import tv.zenlemex.core.util.UiUtils

/**
 * 举报: pick one reason, add an optional description and send. A user, room or video date is
 * reported by report_type/report_id; a moment or a comment by KEY_REPORT_ID and KEY_IS_DYNAMIC.
 */
@Route(path = "/chat/ReportActivity")
class ReportActivity : BaseMFragmentActivity(), OnReportReasonItemClickListener<ReportReasonType> {

    private var reportType: String? = null
    private var reportId: String? = null
    private var reportName: String? = null
    private var dynamicId = 0L
    private var isDynamic = false
    private var checked: ReportReasonType? = null

    private lateinit var etDesc: EditText
    private lateinit var tvSubmit: TextView

    override fun getLayoutRes(): Int = R.layout.activity_report

    override fun initWidgets() {
        // A missing report_type falls back to the user report type.
        reportType = intent.getStringExtra("report_type") ?: Constants.COMMON_REPORT_TYPE_USER
        reportId = intent.getStringExtra("report_id")
        reportName = intent.getStringExtra("report_uname")
        // 0 means no moment or comment is being reported. Any other id chooses the reportDynamic
        // path in submit().
        dynamicId = intent.getLongExtra(KEY_REPORT_ID, 0L)
        isDynamic = intent.getBooleanExtra(KEY_IS_DYNAMIC, false)

        findViewById<TextView>(R.id.tvTitle).setText(R.string.report_title)
        // The name gets the report_user prefix. A null or empty name leaves the line blank.
        findViewById<TextView>(R.id.tvReportTarget).text =
                if (TextUtils.isEmpty(reportName)) "" else getString(R.string.report_user) + reportName
        etDesc = findViewById(R.id.etReportDesc)
        tvSubmit = findViewById(R.id.tvReportSubmit)

        val codes = resources.getStringArray(R.array.report_reason_codes)
        val texts = resources.getStringArray(R.array.report_reason_texts)
        // Codes and texts are paired by index, so texts needs at least as many entries as codes or
        // indexing throws. Extra texts are ignored.
        val items = codes.indices.map { ReportReasonType(codes[it], texts[it]) }
        val adapter = MultiTypeAdapter()
        // This activity is passed twice: once as the context and once as the listener that records
        // the checked reason.
        adapter.register(ReportReasonType::class.java, ReportReasonTypeBinder(this, this))
        adapter.items = items
        val list = findViewById<RecyclerView>(R.id.rvReportReason)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }
        tvSubmit.setOnClickListener { submit() }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun onItemClick(item: ReportReasonType, position: Int) {
        // Only the most recently tapped reason is kept. Each tap replaces the one before.
        checked = item
    }

    private fun submit() {
        val reason = checked
        // A report needs a reason.
        if (reason == null) {
            UiUtils.showToast(getString(R.string.report_choose_reason))
            return
        }
        // The description is optional and is sent as "" when left empty.
        val desc = etDesc.text.toString().trim()
        // For example, KEY_REPORT_ID = 42 sends reportDynamic(42, …), and isDynamic tells a moment
        // from a comment. With 0, reportUser gets reportType and reportId, and reportId can be
        // null if the extra was missing.
        val request = if (dynamicId != 0L) {
            FriendsRepository.getInstance().reportDynamic(dynamicId, 0, desc, null, null, reason.code, null, null, isDynamic)
        } else {
            FriendsRepository.getInstance().reportUser(reportType, reportId, 0, desc, null, null, reason.code, null, null)
        }
        // The button is disabled before subscribing so repeated taps send one report. Only onError
        // enables it again.
        tvSubmit.isEnabled = false
        request.subscribe(object : ErrorHandlingObserver<BaseResponse>() {
            override fun onNext(t: BaseResponse) {
                UiUtils.showToast(getString(R.string.report_sent))
                finish()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                tvSubmit.isEnabled = true
            }
        })
    }

    companion object {
        const val KEY_REPORT_ID = "key_report_id"
        const val KEY_IS_DYNAMIC = "key_is_dynamic"
    }
}
