/*
 * Shows a paged list of report records for the user whose id arrives in the launching intent, with
 * pull-to-refresh and load-more. initWidgets reads the extras and binds the views. initData
 * subscribes to the view model's success and error streams, and the loading layout's start
 * listener issues the first request. handleItems merges each returned page into items, advances
 * page only when rows come back, and records the row count so that load-more stops after an empty
 * page.
 */
package com.zenlemex.chatapp.mine.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.zenlemex.chatapp.mine.setting.model.ReportDetailResp
import com.zenlemex.chatapp.mine.setting.viewbinder.ReportItemViewBinder
import com.zenlemex.chatapp.mine.setting.viewmodel.ReportViewModel
import com.zenlemex.chatapp.widgets.adapter.AdapterWrapper
import com.llanyu.yll.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class ReportHistoryFrom0Activity : BaseMFragmentActivity() {

    private lateinit var viewModel: ReportViewModel

    private lateinit var rlBack: RelativeLayout
    private lateinit var tvTitle: TextView
    private lateinit var rlRightText: RelativeLayout
    private lateinit var tvTips: TextView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var rvHistory: RecyclerView
    private lateinit var layoutLoadState: SuperLoadingLayout

    private var userId: String? = null
    private var userName: String? = null
    /**
     * Index of the next page to request; while it is 0, the next response replaces the list
     * instead of extending it.
     */
    private var page: Int = 0
    private var items: MutableList<ReportDetailResp> = mutableListOf()
    private val adapter: AdapterWrapper = AdapterWrapper()
    private var pageSize = 20
    /**
     * Starts at 1 so the first load-more is not blocked; afterwards it holds the row count of the
     * latest response.
     */
    private var lastPageRow = 1

    override fun getLayoutRes() = R.layout.activity_report_history

    override fun initWidgets() {
        userId = intent.getStringExtra("extra_uid")
        userName = intent.getStringExtra("extra_uname")

        viewModel = ViewModelProvider(this)[ReportViewModel::class.java]

        rlBack = findViewById(R.id.rlBack)
        tvTitle = findViewById(R.id.tvTitle)
        rlRightText = findViewById(R.id.rlRightText)
        tvTips = findViewById(R.id.tv_tips)
        layoutLoadState = findViewById(R.id.loadingPager)

        refreshLayout = findViewById(R.id.refresh_layout)
        rvHistory = findViewById(R.id.rv_history)

        rlRightText.visibility = View.GONE
        tvTitle.setText(R.string.report_history)
        tvTips.visibility = View.GONE
        // Falls back to userId when no name extra was passed; the tip stays hidden until a
        // non-empty page arrives.
        tvTips.text = getString(R.string.report_user_tips, userName ?: userId)

        initRefreshLayout()
        initList()
    }

    override fun setEventsListeners() {
        rlBack.setOnClickListener {
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel.histories.observe(this) {
            handleItems(it.rows)
        }
        viewModel.historiesError.observe(this) {
            finishRefreshLayout()
            // Only a failure on the first page switches to the empty view; a failed later page
            // keeps the rows already shown.
            if (page == 0) {
                items.clear()
                tvTips.visibility = View.GONE
                layoutLoadState.setState(1)
                val tv = layoutLoadState.emptyView.findViewById<TextView>(R.id.tvEmpty)
                tv.text = getString(R.string.user_empty_report_history)
            }
        }
        // The initial request is made from here rather than directly, using page 0 and pageSize
        // 20.
        layoutLoadState.setOnStartLoadDataListener {
            viewModel.userReportHistory(userId, page, pageSize)
        }
    }

    private fun initRefreshLayout() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadmore(true)
        refreshLayout.setOnRefreshListener(OnRefreshListener {
            // Resetting to 0 makes the response replace items, and load-more is re-enabled in case
            // an empty page had switched it off.
            page = 0
            refreshLayout.setEnableLoadmore(true)
            viewModel.userReportHistory(userId, page, pageSize)
        })
        refreshLayout.setOnLoadmoreListener(OnLoadmoreListener {
            // An empty previous page means there is nothing more to load
            if (lastPageRow != 0) {
                viewModel.userReportHistory(userId, page, pageSize)
            } else {
                refreshLayout.setEnableLoadmore(false)
            }
        })
    }

    private fun initList() {
        // Tapping a row opens the detail screen with the report id, the user id and a page-from
        // value of 0.
        adapter.register(ReportDetailResp::class.java, ReportItemViewBinder(userId) {
            val intent = Intent(this@ReportHistoryFrom0Activity, ReportDetailActivity::class.java)
            intent.putExtra("extra_page_from", 0)
            intent.putExtra("report_id", it.id)
            intent.putExtra("user_id", userId)
            startActivity(intent)
        })
        rvHistory.layoutManager = LinearLayoutManager(this)
        rvHistory.adapter = adapter
    }

    private fun handleItems(list: List<ReportDetailResp>) {
        if (list.isEmpty()) {
            // An empty later page leaves items and page unchanged and only ends the load-more
            // spinner.
            if (page == 0) {
                items.clear()
                tvTips.visibility = View.GONE
                layoutLoadState.setState(1)
                val tv = layoutLoadState.emptyView.findViewById<TextView>(R.id.tvEmpty)
                tv.text = getString(R.string.user_empty_report_history)
            }
        } else {
            if (page == 0) {
                items.clear()
            }
            items.addAll(list)
            tvTips.visibility = View.VISIBLE
            layoutLoadState.setState(3)
            // Advancing only on non-empty pages means a retry asks for the same page again; after
            // pages 0 and 1 with 20 rows each, page is 2 and items holds 40.
            page++
        }
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
        finishRefreshLayout()
        // Stored after merging, so a response with 0 rows makes the next load-more disable itself
        // instead of requesting.
        lastPageRow = list.size
    }

    private fun finishRefreshLayout() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadmore()
    }
}
