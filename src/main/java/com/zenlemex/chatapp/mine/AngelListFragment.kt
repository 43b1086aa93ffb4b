/*
 * Shows one of two paged lists of ExclusiveAngelBean items, picked by the "type" argument, with
 * pull-to-refresh and load-more. initWidgets reads the type and builds the adapter and an
 * activity-scoped AngelViewModel. setEventsListeners watches that view model's lists and wires the
 * refresh callbacks, and initData sets the empty-state text and requests page 0, so viewModel must
 * be assigned before either of them runs. Because the view model is shared across the activity,
 * both list observers fire in every instance, and each one ignores data whose type differs from
 * its own.
 */
package com.zenlemex.chatapp.mine

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.gj.basemodule.base.BaseKotlinFragment
import com.zenlemex.chatapp.mine.model.ExclusiveAngelBean
import com.llanyu.yll.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_angel_list.*
import me.drakeet.multitype.MultiTypeAdapter

class AngelListFragment : BaseKotlinFragment() {

    /**
     * Zero-based page sent to getMyAngelList: refresh resets it to 0 and load-more increments it
     * before requesting, so after two load-mores it is 2.
     */
    private var currentPage = 0
    // 1 shows exclusiveMeList, 2 shows myExclusiveList
    private var type = 2
    private lateinit var viewModel: AngelViewModel
    private lateinit var adapter: MultiTypeAdapter


    override fun initWidgets() {
        super.initWidgets()
        arguments?.run {
            // If arguments are null, type keeps its default of 2.
            type = getInt("type")
        }
        adapter = MultiTypeAdapter()
        adapter.register(ExclusiveAngelBean::class.java, AngelListBinder(context!!))
        // Scoped to the activity rather than the fragment, so sibling fragments share one view
        // model and its list LiveData.
        viewModel = ViewModelProvider(requireActivity()).get(AngelViewModel::class.java)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun setEventsListeners() {
        super.setEventsListeners()
        viewModel.exclusiveMeList.observe(this, object : Observer<List<ExclusiveAngelBean>> {
            override fun onChanged(t: List<ExclusiveAngelBean>) {
                // Spinners are stopped before the type check, so a response for the other list
                // also ends this fragment's refresh or load-more animation.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadmore()
                if (type != 1) {
                    return
                }
                // The view model replaces the list on page 0 and appends later pages, so t is the
                // whole list shown so far, not just the new page.
                adapter.items = t
                adapter.notifyDataSetChanged()
                if (adapter.itemCount == 0) {
                    emptyView.visibility = View.VISIBLE
                } else {
                    emptyView.visibility = View.GONE
                }
            }
        })

        viewModel.myExclusiveList.observe(this, object : Observer<List<ExclusiveAngelBean>> {
            override fun onChanged(t: List<ExclusiveAngelBean>) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadmore()
                if (type != 2) {
                    return
                }
                adapter.items = t
                adapter.notifyDataSetChanged()
                if (adapter.itemCount == 0) {
                    emptyView.visibility = View.VISIBLE
                } else {
                    emptyView.visibility = View.GONE
                }
            }
        })
        viewModel.isLoadmoreFinished.observe(this, object : Observer<Pair<Int, Boolean>> {
            override fun onChanged(t: Pair<Int, Boolean>) {
                // Only pairs tagged with this fragment's type change load-more state, so (1, true)
                // leaves a type-2 list able to keep loading.
                if (t.first == type) refreshLayout.setLoadmoreFinished(t.second)
            }
        })

        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                currentPage = 0
                viewModel.getMyAngelList(type, currentPage)
            }
        })

        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                currentPage++
                viewModel.getMyAngelList(type, currentPage)
            }
        })
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // The empty-state text depends on the type, so it is set here, after initWidgets has read
        // the type.
        if(type == 1) {
            tvEmpty.setText(R.string.have_no_be_others_angel)
        }else {
            tvEmpty.setText(R.string.have_no_angel)
        }
        currentPage = 0
        viewModel.getMyAngelList(type, currentPage)
    }

    companion object {
        /**
         * The type is stored in arguments so that initWidgets can read it back after the fragment
         * is recreated.
         */
        fun newInstance(type: Int): AngelListFragment {
            val arguments = Bundle()
            arguments.putInt("type", type)
            val fragment = AngelListFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_angel_list

    }
}
