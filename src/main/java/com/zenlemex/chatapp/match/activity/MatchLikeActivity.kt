/*
 * An activity listing users from MatchRepository with page-based loading. load is shared by the
 * first load, pull-down, the loading pager's retry and pull-up; only a refresh asks for page 1. On
 * arrival, items and page are updated, the refresh layout is finished and SuperLoadingLayout is
 * set to empty or success; on failure it is set to error only when nothing is shown.
 */
package com.zenlemex.chatapp.match.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.zenlemex.chatapp.match.model.MatchLikeUser
import com.zenlemex.chatapp.match.repository.MatchRepository
import com.zenlemex.chatapp.match.widget.MatchMyLikeViewBinder
import com.llanyu.yll.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/**
 * The people I liked on the match page, 20 a page from MatchRepository; pull down reloads from
 * page 1, pull up asks for the next page.
 */
class MatchLikeActivity : BaseMFragmentActivity() {

    private val adapter = MultiTypeAdapter()
    private val items = Items()
    /**
     * The next page to ask for on pull-up. Example: after pages 1 and 2 have arrived, it is 3. A
     * pull-down then asks for page 1, and on arrival page becomes 2 again.
     */
    private var page = 1

    override fun getLayoutRes(): Int = R.layout.activity_match_like

    override fun initWidgets() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.match_like_title)
        adapter.register(MatchLikeUser::class.java, MatchMyLikeViewBinder(this))
        adapter.items = items
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@MatchLikeActivity)
            adapter = this@MatchLikeActivity.adapter
        }
    }

    override fun setEventsListeners() {
        findViewById<View>(R.id.rlBack).setOnClickListener { finish() }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            setOnRefreshListener { load(true) }
            setOnLoadmoreListener { load(false) }
        }
        // A retry from the empty or error state reloads from page 1.
        findViewById<SuperLoadingLayout>(R.id.loadingPager).setOnStartLoadDataListener { load(true) }
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<SuperLoadingLayout>(R.id.loadingPager).setState(SuperLoadingLayout.STATE_LOADING)
        load(true)
    }

    private fun load(isRefresh: Boolean) {
        // page is left untouched here; only a successful response moves it on.
        val requestPage = if (isRefresh) 1 else page
        val loading = findViewById<SuperLoadingLayout>(R.id.loadingPager)
        val refresh = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // The subscription is disposed at ON_DESTROY, so no response touches the views of a
        // destroyed activity.
        MatchRepository.getInstance().fetchMatchList(requestPage)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ErrorHandlingObserver<List<MatchLikeUser>>() {
                override fun onNext(t: List<MatchLikeUser>) {
                    // Old rows are cleared only when the new first page arrives, so they stay on
                    // screen while a pull-down runs.
                    if (isRefresh) items.clear()
                    // The page moves on only after a page arrived, so a failed one is asked again.
                    page = requestPage + 1
                    items.addAll(t)
                    adapter.notifyDataSetChanged()
                    if (isRefresh) refresh.finishRefresh() else refresh.finishLoadmore()
                    // A refresh that returns no users, or a first page that is empty, shows the
                    // empty state with the match_like_empty text.
                    if (items.isEmpty()) {
                        loading.setState(SuperLoadingLayout.STATE_EMPTY)
                        loading.emptyView.findViewById<TextView>(R.id.tvEmpty)?.setText(R.string.match_like_empty)
                    } else {
                        loading.setState(SuperLoadingLayout.STATE_SUCCESS)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (isRefresh) refresh.finishRefresh() else refresh.finishLoadmore()
                    // Rows already shown stay; only an empty page shows the error state.
                    if (items.isEmpty()) loading.setState(SuperLoadingLayout.STATE_ERROR)
                }
            })
    }

    companion object {
        @JvmStatic
        fun actionStart(context: Context) {
            val intent = Intent(context, MatchLikeActivity::class.java)
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
