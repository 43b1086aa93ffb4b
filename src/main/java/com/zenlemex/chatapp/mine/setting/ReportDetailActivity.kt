/*
 * Shows the detail of one report. initWidgets reads the intent extras and binds the views.
 * setEventsListeners wires the back and resubmit buttons. initData subscribes to the view model's
 * detail and then requests it by report id. Each response that arrives goes to fillData, which
 * caches it in detailResp and fills the labels. The resubmit button builds its extras from that
 * cached response, so until a detail has arrived, the extras taken from it are null.
 */
package com.zenlemex.chatapp.mine.setting

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.gj.basemodule.base.BaseMFragmentActivity
import com.zenlemex.chatapp.mine.setting.model.ReportDetailResp
import com.zenlemex.chatapp.mine.setting.viewmodel.ReportViewModel
import com.llanyu.yll.R

class ReportDetailActivity : BaseMFragmentActivity() {

    private var fromType = 0
    private var mReportId: String? = null
    private var mUserId: String? = null
    private var mUserName: String? = null
    /**
     * True only when the extra_page_from extra equals 1. It decides both whether tvUser is visible
     * and whether fillData writes the reported user into it.
     */
    private var showReportUser = false

    private lateinit var viewModel: ReportViewModel

    private lateinit var rlBack : RelativeLayout
    private lateinit var tvTitle : TextView
    private lateinit var rlRightText : RelativeLayout
    private lateinit var tvResultValue : TextView
    private lateinit var tvUser : TextView
    private lateinit var tvDate : TextView
    private lateinit var tvReason : TextView
    private lateinit var tvDesnValue : TextView
    private lateinit var tvSubmitAgain : TextView

    /**
     * Holds the last response passed to fillData, including one whose id is null. It stays null
     * until the first response arrives.
     */
    private var detailResp : ReportDetailResp ?= null

    override fun getLayoutRes(): Int = R.layout.activity_report_detail

    override fun initWidgets() {
        fromType = intent.getIntExtra("from_type", 0)
        mReportId = intent.getStringExtra("report_id")
        mUserId = intent.getStringExtra("user_id")
        mUserName = intent.getStringExtra("user_nickname")
        showReportUser = intent.getIntExtra("extra_page_from", 0) == 1

        viewModel = ViewModelProvider(this).get(ReportViewModel::class.java)

        rlBack = findViewById(R.id.rlBack)
        tvTitle = findViewById(R.id.tvTitle)
        rlRightText = findViewById(R.id.rlRightText)
        tvReason = findViewById(R.id.tv_reason)
        tvResultValue = findViewById(R.id.tv_result_value)
        tvDate = findViewById(R.id.tv_date)
        tvDesnValue = findViewById(R.id.tv_desn_value)
        tvUser = findViewById(R.id.tv_user)
        tvSubmitAgain = findViewById(R.id.tv_submit_again)

        // Hides the header's right-hand action, which this screen does not use.
        rlRightText.visibility = View.GONE
        tvTitle.setText(R.string.report_detail)
        tvUser.visibility = if(showReportUser) View.VISIBLE else View.GONE
    }

    override fun setEventsListeners() {
        rlBack.setOnClickListener { finish() }
        tvSubmitAgain.setOnClickListener {
            val intent = Intent(this, ReportActivity::class.java)
            intent.putExtra("report_type", detailResp?.type)
            // Uses the user_id extra from the launching intent first. It falls back to the
            // response's entityId only when that extra was absent. For example, with no user_id
            // extra and an entityId of "42", ReportActivity receives "42" as its report_id.
            intent.putExtra("report_id", mUserId ?: detailResp?.entityId)
            intent.putExtra("report_uname", mUserName)
            intent.putExtra("is_from_other_info", true)
            startActivity(intent)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Every detail the view model emits is rendered through fillData while this activity is
        // the lifecycle owner.
        viewModel.detail.observe(this){
            fillData(it)
        }
        // Without a report_id extra, no request is made and the labels keep their layout defaults.
        mReportId?.let {
            viewModel.userReportDetail(it)
        }
    }

    private fun fillData(it: ReportDetailResp) {
        detailResp = it
        // A response with a null id is still cached for resubmitting, but nothing on screen
        // changes.
        if(it.id != null){
            // Statuses "2" and "3" show the resubmit button, while "0" and "1" hide it. Any other
            // value leaves the result text, its colour and the button as they were.
            when(it.status){
                "0" -> {
                    tvResultValue.setTextColor(Color.parseColor("#FA5644"))
                    tvResultValue.text = getString(R.string.report_status0)
                    tvSubmitAgain.visibility = View.GONE
                }
                "1" -> {
                    tvResultValue.setTextColor(Color.parseColor("#02C792"))
                    tvResultValue.text = getString(R.string.report_status1)
                    tvSubmitAgain.visibility = View.GONE
                }
                "2" -> {
                    tvResultValue.setTextColor(Color.parseColor("#999999"))
                    tvResultValue.text = getString(R.string.report_status2)
                    tvSubmitAgain.visibility = View.VISIBLE
                }
                "3" -> {
                    tvResultValue.setTextColor(Color.parseColor("#FF9D00"))
                    tvResultValue.text = getString(R.string.report_status3)
                    tvSubmitAgain.visibility = View.VISIBLE
                }
            }
            // Each label is built from a string resource prefix followed by the response field.
            if(showReportUser) tvUser.text = getString(R.string.report_user) + it.entityUser
            tvDate.text = getString(R.string.report_date) + it.time
            tvReason.text = getString(R.string.report_reason) + it.reason
            tvDesnValue.text = it.desc
        }
    }

}
