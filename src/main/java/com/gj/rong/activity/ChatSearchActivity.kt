/*
 * Sets up the search screen. initWidgets has the subclass register its item types before the
 * adapter goes on the list. setEventsListeners routes typing and the keyboard's search key to a
 * single trimmed query. showResults replaces the whole list and ends any pending load-more.
 */
package com.gj.rong.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.rong.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 搜索页基类：输入框、结果列表和空结果提示。子类给出提示文字、注册列表项，并按输入查询
 * (obtainItem)；结果经 showResults 显示。
 */
abstract class ChatSearchActivity : BaseMFragmentActivity() {

    /**
     * true 时输入一变就搜索；false 时只在键盘的搜索键上搜索。
     */
    open var isAutoSearch: Boolean = true

    private val adapter = MultiTypeAdapter()
    private lateinit var etInput: EditText
    private lateinit var tvEmpty: TextView
    private lateinit var refreshLayout: SmartRefreshLayout

    @StringRes
    protected abstract fun etHint(): Int

    protected abstract fun registerAdapter(adapter: MultiTypeAdapter)

    /**
     * 按输入查询；空输入不查询。
     */
    protected abstract fun obtainItem(input: String)

    protected open fun loadMoreData() {}

    protected open fun isNeedLoadMore(): Boolean = false

    override fun getLayoutRes(): Int = R.layout.activity_chat_search

    override fun initWidgets() {
        etInput = findViewById(R.id.etSearchInput)
        tvEmpty = findViewById(R.id.tvSearchEmpty)
        refreshLayout = findViewById(R.id.searchRefreshLayout)
        etInput.setHint(etHint())
        val recyclerView = findViewById<RecyclerView>(R.id.searchRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Item types are registered before the adapter is attached, so the adapter knows them
        // before any item is bound.
        registerAdapter(adapter)
        recyclerView.adapter = adapter
        // Pull-to-refresh is always off. Load-more follows isNeedLoadMore, which is read only
        // once, here, so changing its answer later has no effect.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadmore(isNeedLoadMore())
        refreshLayout.setOnLoadmoreListener { loadMoreData() }
    }

    override fun setEventsListeners() {
        findViewById<View>(R.id.tvSearchCancel).setOnClickListener { onBackPressed() }
        etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // isAutoSearch is read on every edit, so a subclass can switch it at any time.
                // Each edit queries the whole trimmed text: typing "ab" queries "a" and then "ab".
                if (isAutoSearch) search()
            }
        })
        etInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else false
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    private fun search() {
        // Text of only spaces trims to empty, so no query is made and the list stays as it was.
        val input = etInput.text.toString().trim()
        if (input.isNotEmpty()) obtainItem(input)
    }

    /**
     * Shows the results, or the empty text when there are none.
     */
    protected fun showResults(items: List<Any>, @StringRes emptyMsg: Int) {
        // Load-more is finished on every result, so its spinner also stops when the results come
        // from a fresh search.
        refreshLayout.finishLoadmore()
        adapter.items = items
        adapter.notifyDataSetChanged()
        // The empty text is set even when the list has items; only its visibility depends on the
        // count.
        tvEmpty.setText(emptyMsg)
        tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }
}
