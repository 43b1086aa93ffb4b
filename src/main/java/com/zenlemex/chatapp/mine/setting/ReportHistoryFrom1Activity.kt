/*
 * Shows a paged, refreshable list of report history for the user id passed in the intent, and
 * opens a detail screen when an item is tapped. Each request goes through
 * ReportViewModel.userReportHistory. Its success LiveData feeds setItems, which replaces or
 * extends the list according to the current page. Its error LiveData stops the refresh spinners.
 * The shared fields page and lastPageRow carry paging state between the refresh and load-more
 * handlers and the result observers.
 */
package com.zenlemex.chatapp.mine.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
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

class ReportHistoryFrom1Activity : BaseMFragmentActivity() {

    private lateinit var rlBack: RelativeLayout
    private lateinit var tvTitle: TextView
    private lateinit var rlRightText: RelativeLayout
    private lateinit var tvTips: TextView
    private lateinit var layoutLoadState: SuperLoadingLayout
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var rvHistory: RecyclerView

    private lateinit var viewModel: ReportViewModel
    /**
     * Read from "extra_uid" and may be null if the extra is missing; it is sent with every
     * request, given to the item binder and passed on to the detail screen.
     */
    private var mUserId: String? = null
    private var mUserName: String? = null
    /**
     * Zero-based index of the next page to request. It advances only after a non-empty result, so
     * a failed or empty load asks for the same page again.
     */
    private var page = 0
    private var items = mutableListOf<ReportDetailResp>()
    private val adapter = AdapterWrapper()
    private var row = 20
    /**
     * Row count of the most recent result. It starts at 1 so the first load-more is allowed, and a
     * value of 0 turns load-more off.
     */
    private var lastPageRow = 1

    override fun getLayoutRes(): Int = R.layout.activity_report_history

    override fun initWidgets() {
        mUserId = intent.getStringExtra("extra_uid")
        mUserName = intent.getStringExtra("extra_uname")
        viewModel = ViewModelProvider(this).get(ReportViewModel::class.java)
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

        initRefreshLayout()
        initList()
    }

    override fun setEventsListeners() {
        rlBack.setOnClickListener { finish() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A response on page 0 replaces the list, and a response on any later page appends to it.
        viewModel.histories.observe(this, Observer {
            setItems(it.rows)
        })
        viewModel.historiesError.observe(this, Observer {
            finishRefreshLayout()
            // Only a failure on the first page switches to the empty view with the error text; a
            // failure on a later page leaves the shown rows untouched.
            if (page == 0) {
                items.clear()
                tvTips.visibility = View.GONE
                //显示空页面
                layoutLoadState.setState(1)
                layoutLoadState.emptyView.findViewById<TextView>(R.id.tvEmpty)
                    .text = getString(R.string.user_empty_report_history)
            }
        })
        // The first fetch is started here, with page 0, when the loading layout asks to load.
        layoutLoadState.setOnStartLoadDataListener {
            viewModel.userReportHistory(mUserId, page, row)
        }
    }

    private fun initRefreshLayout() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadmore(true)
        refreshLayout.setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            //下拉刷新
            page = 0
            refreshLayout.setEnableLoadmore(true)
            viewModel.userReportHistory(mUserId, page, row)
        })
        refreshLayout.setOnLoadmoreListener(com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {
            //上拉加载更多
            if (lastPageRow != 0) {
                viewModel.userReportHistory(mUserId, page, row)
            } else {
                refreshLayout.setEnableLoadmore(false)
            }
        })
    }

    private fun initList() {
        adapter.register(
            ReportDetailResp::class.java, ReportItemViewBinder(
                mUserId
            ) {
                // Tapping a row opens ReportDetailActivity with that row's report id and the user
                // id.
                val intent = Intent(this, ReportDetailActivity::class.java)
                intent.putExtra("extra_page_from", 1)
                intent.putExtra("report_id", it.id)
                intent.putExtra("user_id", mUserId)
                startActivity(intent)
            }
        )
        rvHistory.layoutManager = LinearLayoutManager(this)
        rvHistory.adapter = adapter
    }

    private fun setItems(list: List<ReportDetailResp>) {
        if (list.isEmpty()) {
            if (page == 0) {
                items.clear()
                //显示空页面
                layoutLoadState.setState(1)
                layoutLoadState.emptyView.findViewById<TextView>(R.id.tvEmpty)
                    .text = getString(R.string.empty_report_history)
            }
        } else {
            if (page == 0) {
                items.clear()
            }
            items.addAll(list)
            //有数据，切换到内容状态
            layoutLoadState.setState(3)
            // For example, after two non-empty pages, page is 2 and the next load-more requests
            // page 2.
            page++
        }
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
        finishRefreshLayout()
        // Recorded last so the next load-more handler sees this result's size; an empty list sets
        // it to 0.
        lastPageRow = list.size
    }

    /**
     * Both spinners are finished because one result path serves both pull-to-refresh and
     * load-more.
     */
    private fun finishRefreshLayout() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadmore()
    }

}
