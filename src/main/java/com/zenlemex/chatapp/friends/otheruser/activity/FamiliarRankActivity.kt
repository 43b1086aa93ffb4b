/*
 * Shows another user's intimacy ranking as a paged list with pull-to-refresh and load-more. The
 * user id comes in the "userId" extra that start sets. Each load asks UserRepository for one page,
 * and the page field records the last page that arrived, so load-more asks for the one after it.
 * Page 0 replaces the list, later pages are appended, and an empty page ends load-more.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.d.UserRepository
import com.zenlemex.chatapp.friends.model.FamiliarRankBean
import com.zenlemex.chatapp.friends.otheruser.itembinder.FamiliarRankBinder
import com.llanyu.yll.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/**
 * The users closest to a user, by intimacy, page by page.
 */
class FamiliarRankActivity : BaseMFragmentActivity() {

    private val items = Items()
    private val adapter = MultiTypeAdapter(items)
    private lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Set only after a page arrives. After a failed load-more it keeps its value, so the next
     * load-more asks for the same page again.
     */
    private var page = 0

    override fun getLayoutRes(): Int = R.layout.activity_familiar_rank

    override fun initWidgets() {
        adapter.register(FamiliarRankBean::class.java, FamiliarRankBinder(this))
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        refreshLayout = findViewById(R.id.refreshLayout)
    }

    override fun setEventsListeners() {
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
        refreshLayout.setOnRefreshListener { load(0) }
        refreshLayout.setOnLoadmoreListener { load(page + 1) }
    }

    override fun initData(savedInstanceState: Bundle?) = load(0)

    private fun load(page: Int) {
        // AutoDispose ties the subscription to ON_DESTROY, so a late answer does not reach the
        // views of a closed page.
        UserRepository.getInstance().fetchFamiliarRank(page, intent.getStringExtra(EXTRA_USER_ID))
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ErrorHandlingObserver<List<FamiliarRankBean>>() {
                    override fun onNext(list: List<FamiliarRankBean>) {
                        this@FamiliarRankActivity.page = page
                        // Both indicators are stopped because the answer may come from either a
                        // refresh or a load-more.
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadmore()
                        if (page == 0) items.clear()
                        items.addAll(list)
                        adapter.notifyDataSetChanged()
                        // An empty page means there are no more pages, so load-more turns off. A
                        // refresh that returns rows turns it back on.
                        refreshLayout.setLoadmoreFinished(list.isEmpty())
                        // This is checked after the page is merged. An empty later page keeps the
                        // existing rows, so the empty view stays hidden.
                        findViewById<View>(R.id.rlEmptyContainer).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // On failure the rows and page stay as they were; only the indicators
                        // stop.
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadmore()
                    }
                })
    }

    companion object {
        private const val EXTRA_USER_ID = "userId"

        fun start(context: Context, uid: String?) {
            context.startActivity(Intent(context, FamiliarRankActivity::class.java).putExtra(EXTRA_USER_ID, uid))
        }
    }
}
