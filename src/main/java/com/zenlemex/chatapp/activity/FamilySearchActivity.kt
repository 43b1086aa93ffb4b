/*
 * Searches families by the text in the input box and shows the results in a paged, pull-to-refresh
 * list. Every edit replaces the list with a single hint row holding the trimmed input; tapping
 * that row or pressing the keyboard action starts a fresh search. search() asks FamilyRepository
 * for page `pager` and, on success, replaces or extends `items` and updates the loading pager and
 * refresh layout. Tapping a family row opens its detail screen or calls clickJoinButton, and
 * joinFailureFull marks the matching family as full.
 */
package com.zenlemex.chatapp.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.utils.DeviceInfo
import com.zenlemex.chatapp.model.response.FamilyCreateResponse
import com.zenlemex.chatapp.d.FamilyRepository
import com.zenlemex.chatapp.widgets.item.FamilySearchHintViewBinder
import com.zenlemex.chatapp.widgets.item.FamilySquareItemBinder
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.activity_family_search.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.UiUtils

class FamilySearchActivity : FamilyBaseActivity() {

    /**
     * Zero-based page index sent with each request; see the comment in onNext for how it advances.
     */
    private var pager = 0
    /**
     * Shared by search() and beforeSearch(). search() swaps in a new Items, while beforeSearch()
     * clears and refills the current one in place.
     */
    private lateinit var items: Items
    private lateinit var adapter: MultiTypeAdapter

    override fun initMembers() {
        items = Items()
    }

    override fun initWidgets() {
        adapter = MultiTypeAdapter()
        //家族item样式及事件监听
        adapter.register(FamilyCreateResponse::class.java, FamilySquareItemBinder(onJoin = {
            if (UiUtils.isFastDoubleClick()) {
                // Drops rapid repeated taps so a join is not sent twice.
                return@FamilySquareItemBinder
            }
            clickJoinButton(it)
        }, onItemClick = {
            if (UiUtils.isFastDoubleClick()) {
                return@FamilySquareItemBinder
            }
            FamilyDetailActivity.startActionForResult(mActivity, it.fid, 100)
        }))
        //搜索提示项，点击后执行搜索
        adapter.register(String::class.java, FamilySearchHintViewBinder {
            // The hint value is ignored; search() reads etInput again, so this acts the same as
            // the keyboard search action.
            search(true, true)
        })
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    private fun getInput(): String {
        return etInput.text.toString().trim()
    }

    /**
     * isRefresh restarts from page 0 and replaces the list, otherwise the next page is appended.
     * isShowLoading sets loading state 0 before the request and state 1 on error. On empty input
     * the matching refresh or load-more indicator is still finished, so it does not keep spinning.
     */
    private fun search(isRefresh: Boolean, isShowLoading: Boolean = false) {
        var input = getInput()
        if (input.isNullOrEmpty()) {
            input = ""
        }

        if (TextUtils.isEmpty(input)) {
            UiUtils.showToastRes(R.string.family_search_empty_toast)
            if (isRefresh) {
                refreshLayout.finishRefresh()
            } else {
                refreshLayout.finishLoadmore()
            }
            return
        }
        DeviceInfo.hideSoftInput(mActivity)
        if (isShowLoading) {
            loadingPager.setState(0)
        }

        if (isRefresh) {
            pager = 0
        }

        // doOnError only stops the indicators. AutoDispose ends the subscription at ON_DESTROY, so
        // a late response does not update views of a destroyed activity.
        FamilyRepository.getInstance()
                .searchFamily(input, pager)
                .doOnError {
                    if (isRefresh) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadmore()
                    }
                    if (isShowLoading) {
                        loadingPager.setState(1)
                    }
                }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ErrorHandlingObserver<List<FamilyCreateResponse>>() {
                    override fun onNext(models: List<FamilyCreateResponse>) {
                        // pager counts successful responses only; it is reset to 0 on refresh and
                        // passed to searchFamily, so each load-more requests the next page.
                        pager++
                        val newItems = if (isRefresh) {
                            Items()
                        } else {
                            // Copies the current list and appends to it. Example: page 0 returned
                            // 20 families, so pager is 1; load-more requests page 1, and 5 results
                            // give a 25-row list.
                            Items(items)
                        }
                        newItems.addAll(models)

                        items = newItems
                        setItems()

                        if (isRefresh) {
                            if (items.size == 0) {
                                // An empty refresh shows the same loading pager state as a failed
                                // search, plus the empty-result hint text.
                                loadingPager.setState(1)
                                tvEmpty.text = UiUtils.getString(R.string.search_empty_family_hint)
                            } else {
                                loadingPager.setState(3)
                            }
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadmore()
                        }
                    }
                })
    }

    private fun setItems() {
        // The adapter gets the same list reference, which is why beforeSearch() can change `items`
        // in place and then call this.
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_family_search
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setEventsListeners() {
        //关闭搜索页
        tvCancel.setOnClickListener { finish() }
        //下拉刷新及加载更多监听
        refreshLayout.setOnRefreshListener { refreshLayout -> search(true) }
        // Load-more passes isShowLoading false, so the full-page loading state is never shown for
        // it.
        refreshLayout.setOnLoadmoreListener { refreshLayout -> search(false) }
        //清空输入框按钮事件
        ivClear.setOnClickListener { etInput.setText("") }
        //搜索键 事件监听
        etInput.setOnEditorActionListener { v, actionId, event ->
            search(true, true)
            // Returning true consumes every editor action, whatever its actionId.
            true
        }

        //输入框监听
        etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Also runs when ivClear sets the text to "", which hides the clear button again.
                beforeSearch()
            }

        })
    }

    /**
     * 根据输入内容切换清空按钮和搜索提示项
     */
    private fun beforeSearch() {
        val input = getInput()

        // Any non-empty input drops the current results and shows only the hint row for that text.
        // INVISIBLE keeps the clear button's space in the layout.
        if (input.isNotEmpty()) {
            ivClear.visibility = View.VISIBLE
            loadingPager.setState(3)

            items.clear()
            items.add(input)
            setItems()
        } else {
            ivClear.visibility = View.INVISIBLE
            loadingPager.setState(4)
        }
    }

    override fun joinFailureFull(fid: String) {
        // Stops at the first item with this fid, sets isFull on it and redraws the whole list. If
        // no item matches, nothing changes.
        for (i in 0 until adapter.items.size) {
            // Items that are not a FamilyCreateResponse, such as the String hint item, are
            // skipped.
            val temp = adapter.items[i] as? FamilyCreateResponse ?: continue
                if (temp.fid != fid)
                {
                    continue
                }
                temp.isFull = true
                adapter.notifyDataSetChanged()
                break
        }
    }

    companion object {

        @JvmStatic
        fun actionStart(context: Context) {
            val intent = Intent(context, FamilySearchActivity::class.java)
            context.startActivity(intent)
        }

    }
}
