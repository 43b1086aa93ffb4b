/*
 * Shows call log records from IMRepository in a RecyclerView, one page at a time, with
 * pull-to-refresh and load-more. initWidgets creates the adapter and hooks both gestures to
 * getFollowing, and initData requests the first page. The fields pager and items hold the paging
 * state across calls. Each page is added to a copy of the growing list, which is then handed to
 * the adapter. The subscription ends on ON_PAUSE.
 */
package com.gj.rong.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.rong.R
import com.gj.rong.itembinder.CallLogItemBinder
import com.gj.rong.model.CallLogBean
import com.gj.rong.repository.IMRepository
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 通话记录页面
 */
class CallLogFragment : BaseKotlinFragment() {

    private lateinit var adapter: MultiTypeAdapter
    /**
     * Index of the next page to request; it rises only after a page arrives.
     */
    private var pager = 0

    /**
     * Rows loaded so far; null until the first page arrives.
     */
    private var items: Items? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_conversation_list_intimacy
    }

    override fun initWidgets() {
        adapter = MultiTypeAdapter()
        adapter.register(CallLogBean::class.java, CallLogItemBinder(mActivity))
        requireView().findViewById<RecyclerView>(R.id.recycleView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycleView).adapter = adapter
        // A refresh reloads from page 0, and load-more asks for the next page.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getFollowing(true)
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                getFollowing(false)
            }
        })
    }

    override fun initData(bundle: Bundle?) {
        getFollowing(true)
        requireView().findViewById<TextView>(R.id.tvEmpty)
            .setText(R.string.one_v_one_empty_no_call_log)
    }

    private fun getFollowing(isRefresh: Boolean) {
        // A refresh starts again from the first page, throwing away the earlier paging.
        if (isRefresh) pager = 0
        // Error and completion both stop the refresh or load-more animation. pager is unchanged on
        // error, so the next load-more asks for the same page again.
        val autoDisposable = IMRepository.getInstance()
            .fetchCallLogs(pager)
            .doOnError { resetUIState(isRefresh) }
            .doOnComplete { resetUIState(isRefresh) }
        val subscribeProxy = if (null == Lifecycle.Event.ON_PAUSE) {
            autoDisposable.`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(this)
                ))
        } else {
            // The subscription is disposed when the fragment reaches ON_PAUSE.
            autoDisposable.`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this,
                        Lifecycle.Event.ON_PAUSE
                    )
                ))
        }
        subscribeProxy.subscribe(object : ErrorHandlingObserver<List<CallLogBean>>() {
            override fun onNext(list: List<CallLogBean>) {
                // A refresh or first page starts a new list. Otherwise the previous rows are
                // copied and the new page is added, so after pages 0 and 1 the next load appends
                // page 2 and pager becomes 3.
                items = if (isRefresh || pager == 0) Items() else Items(items!!)
                pager++
                items!!.addAll(list)
                setItems(items!!)
                if (isRefresh) requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    .finishRefresh(0)
                else requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore(0)
            }
        })
    }

    /**
     * Stops the indicator matching the request type.
     */
    private fun resetUIState(isRefresh: Boolean) {
        if (isRefresh) requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        else requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
    }

    /**
     * Replaces the adapter data and redraws every row. The empty view shows only when the list is
     * empty, such as when a refresh returns no calls.
     */
    private fun setItems(list: Items) {
        adapter.setItems(list)
        adapter.notifyDataSetChanged()
        requireView().findViewById<ConstraintLayout>(R.id.cLEmpty).visibility =
            if (list.isEmpty()) View.VISIBLE else View.GONE
    }
}
