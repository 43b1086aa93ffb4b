/*
 * Shows a paged list of Person rows with pull-to-refresh and load-more, and lets each row call
 * FriendsRepository.removeBlack for that person. The first fetch starts when the loading layout
 * fires its start-load listener. Refresh resets the page counter to 0, while load-more continues
 * from the current page. Each successful page builds a new Items that is stored in the items field
 * and handed to the adapter, and the remove callback then edits that same list in place by
 * position. Both request chains are tied to ON_DESTROY.
 */
package com.zenlemex.chatapp.mine.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calridex.audiochat.onevone.models.Person
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.chat.ApiObserver
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.mine.MineApi
import com.llanyu.yll.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.network.response.BaseResponse
import tv.zenlemex.core.util.UiUtils

class BlackListActivity: BaseMFragmentActivity() {

    /**
     * Assigned in initWidgets; the remove callback and setItems both depend on it being set first.
     */
    private lateinit var adapter: MultiTypeAdapter

    /**
     * 分页索引
     */
    private var pager: Int = 0

    /**
     * 数据体
     */
    private var items:Items? = null

    companion object{
        @JvmStatic
        fun actionStart(context: Context){
            val intent = Intent(context,BlackListActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_black_list
    }

    override fun initWidgets() {
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.me_setting_black_list)

        adapter = MultiTypeAdapter()
        // The binder calls back with the row's uid and its adapter position. The row is removed
        // locally only after the server call succeeds.
        adapter.register(Person::class.java,BlackListViewBinder(this){ uid,pos ->
            // 移除小黑屋
            FriendsRepository.getInstance().removeBlack(uid)
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object :ApiObserver<BaseResponse>(){
                        override fun onNext(t: BaseResponse) {
                            UiUtils.showToastRes(R.string.person_remove_black_success)
                            // 移除成者后删除本地数据
                            adapter.items.removeAt(pos)
                            adapter.notifyItemRemoved(pos)

                            // When the last row is removed, the screen switches to the same state
                            // 1 and no-data text that an empty refresh uses.
                            if (adapter.items.size == 0){
                                findViewById<SuperLoadingLayout>(R.id.loadingPager).setState(1)
                                findViewById<SuperLoadingLayout>(R.id.loadingPager).emptyView.findViewById<TextView>(R.id.tvEmpty).text = UiUtils.getString(R.string.me_black_list_no_data)
                            }
                        }
                    })

        })

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(true)
        // 下拉刷新
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            getBlackList(true)
        }
        // 上拉加载更多
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener{
            getBlackList(false)
        }
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // initData does not fetch on its own; the first page is requested only when the loading
        // layout starts loading.
        findViewById<SuperLoadingLayout>(R.id.loadingPager).setOnStartLoadDataListener { getBlackList(true) }
    }

    /**
     * 获取小黑屋
     * isRefresh 是否是下拉或重载
     */
    private fun getBlackList(isRefresh:Boolean){
        // A refresh always asks for page 0. Load-more sends whatever page count earlier successes
        // left behind.
        if (isRefresh) pager = 0

        MineApi.getInstance()
                .getRecommendPersons(pager)
                .doOnError {
                    // doOnError runs before the observer. It switches to state 2 only when nothing
                    // has been loaded yet (items is null or empty), so a failed load-more keeps
                    // the rows already shown.
                    if (items != null) {
                        if (items!!.isEmpty()) findViewById<SuperLoadingLayout>(R.id.loadingPager).setState(2)
                    } else findViewById<SuperLoadingLayout>(R.id.loadingPager).setState(2)
                    if (isRefresh) findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh() else findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
                }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object :ApiObserver<List<Person>>(){
                    override fun onNext(t: List<Person>) {
                        // Refresh starts a fresh list; otherwise the previous rows are copied and
                        // the new page is appended. For example, 40 rows plus 20 new gives 60, and
                        // pager goes from 2 to 3. The !! holds because pager only rises after
                        // items is assigned.
                        val items = if (isRefresh || pager == 0) Items() else Items(this@BlackListActivity.items!!)
                        items.addAll(t)
                        // This runs even when the page is empty, so the next load-more asks for
                        // the following page.
                        pager += 1
                        this@BlackListActivity.items = items
                        this@BlackListActivity.setItems(items!!)

                        if (isRefresh) {
                            // The loading layout state changes only on refresh; load-more leaves
                            // it as it was.
                            findViewById<SuperLoadingLayout>(R.id.loadingPager).setState(if (items.size != 0) 3 else 1)
                            if (items.size == 0){
                                findViewById<SuperLoadingLayout>(R.id.loadingPager).emptyView.findViewById<TextView>(R.id.tvEmpty).text = UiUtils.getString(R.string.me_black_list_no_data)
                            }
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore(0)
                        }

                    }
                })
    }

    // 更新数据
    private fun setItems(items:Items){
        // This swaps in the whole list and redraws every row, rather than notifying only the
        // appended range.
        adapter.items = items
        adapter.notifyDataSetChanged()
    }


}
