/*
 * Shows a ranked list of users passed in through the arguments, or an empty message when there are
 * none. fixItems groups the first three users into one TotalRankTop3 row and puts the rest after
 * it as plain RankUserBean rows. The MultiTypeAdapter picks a binder by each item's class: the
 * top-three binder gets the tip text, and all other rows use the normal binder. initWidgets must
 * find the views before initData runs, and tip must be set before initRecyclerView builds the
 * binders.
 */
package com.zenlemex.chatapp.fragments.rank

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.fragments.ranking.itembinder.GRTotalRankNormalItemBinder
import com.lormedex.calridex.fragments.ranking.itembinder.GRTotalRankTop3ItemBinder
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.ui.ListEmptyView
import com.zenlemex.chatapp.model.RankUserBean
import com.zenlemex.chatapp.model.TotalRankTop3
import com.llanyu.yll.R
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

class GRRankInternalFragment : BaseKotlinFragment() {

    companion object {
        const val EXTRA_RANK_TIP = "extra_rank_tip"
        const val EXTRA_RANK_INTERNAL_LIST = "rank_internal_list"

        /**
         * The users are stored as a parcelable list; the tip text is later handed to the top-three
         * row binder.
         */
        fun newInstance(rankList: ArrayList<RankUserBean>, tip: String): GRRankInternalFragment {
            val grRankInternalFragment = GRRankInternalFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList(EXTRA_RANK_INTERNAL_LIST, rankList)
            bundle.putString(EXTRA_RANK_TIP, tip)
            grRankInternalFragment.arguments = bundle
            return grRankInternalFragment
        }
    }

    lateinit var recyclerView: RecyclerView
    lateinit var listEmpty: ListEmptyView
    lateinit var adapter: MultiTypeAdapter

    private lateinit var tip: String

    override fun initWidgets() {
        recyclerView = mRootView.findViewById(R.id.recycler_view)
        listEmpty = mRootView.findViewById(R.id.list_empty)
    }

    override fun initData(bundle: Bundle?) {
        // Without arguments, nothing is set up: tip stays uninitialized and the adapter is never
        // created.
        val arguments = arguments ?: return
        val list = arguments.getParcelableArrayList<RankUserBean>(EXTRA_RANK_INTERNAL_LIST)
        // Throws if the tip was not supplied.
        tip = arguments.getString(EXTRA_RANK_TIP)!!

        // Has to come after tip is assigned, because initRecyclerView reads the lateinit tip and
        // would otherwise throw.
        initRecyclerView()
        // For a null or empty list, the empty view is shown and the adapter keeps no items.
        if (list == null || list.isEmpty()) {
            listEmpty.visibility = View.VISIBLE
            listEmpty.setEmptyText(R.string.empty_chat_rank)
        } else {
            listEmpty.visibility = View.GONE
            adapter.items = fixItems(list)

            adapter.notifyDataSetChanged()
        }

    }


    /**
     * Builds the mixed row list. For example, five users give [Top3(u0, u1, u2), u3, u4], and two
     * users give [Top3(u0, u1, null)].
     */
    private fun fixItems(list: ArrayList<RankUserBean>): List<*> {

        // For an empty list, it returns a single top-three row filled with three blank beans.
        if (list.size == 0) {
            val items = Items()
            val top = TotalRankTop3(RankUserBean(), RankUserBean(), RankUserBean())
            items.add(top)
            return items
        } else {
            val items = Items()
            val top = TotalRankTop3(
                list[0],
                if (list.size >= 2) list[1] else null,
                if (list.size >= 3) list[2] else null
            )
            items.add(top)
            if (list.size > 3) {
                // Users from fourth place on are added in their original order as normal rows.
                items.addAll(list.subList(3, list.size))
            }
            return items
        }

    }

    private fun initRecyclerView() {
        // This list does not take part in nested scrolling with a parent that supports it.
        recyclerView.isNestedScrollingEnabled = false
        adapter = MultiTypeAdapter()
        // Rows are matched to a binder by their class, so both item types must be registered
        // before items are set.
        adapter.register(TotalRankTop3::class.java,GRTotalRankTop3ItemBinder(tip))
        adapter.register(RankUserBean::class.java,GRTotalRankNormalItemBinder())
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }


    override fun getLayoutRes(): Int {
        return R.layout.fragment_internal_gr_rank
    }

    override fun initMembers() {
    }

    override fun setEventsListeners() {
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
