/*
 * Shows a live room ranking list as either a fans ranking or a room ranking, chosen by rankType.
 * Loading starts from the loading pager or from pull-to-refresh and load-more, and goes through
 * getRankList, which resets the page counter on refresh and picks getFansRank or getRoomRank. Both
 * requests feed onSuccess, which merges pages, has fixItems fold the first three entries into one
 * RankTop3 row on refresh, and pushes the list to the MultiTypeAdapter. The fields pager and items
 * are shared across these calls, and each request is disposed when the fragment reaches ON_PAUSE.
 */
package com.zenlemex.chatapp.live.fragment

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.live.adapter.RankNormalItemBinder
import com.zenlemex.chatapp.live.adapter.RankTop3ItemBinder
import com.zenlemex.chatapp.live.fragment.RANK_TYPE as rankTypeKey
import com.zenlemex.chatapp.live.model.LiveFansRankBean
import com.zenlemex.chatapp.live.model.LiveRoomRankBean
import com.zenlemex.chatapp.live.model.RankTop3
import com.zenlemex.chatapp.live.api.LiveRoomApi
import com.llanyu.yll.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.synthetic.main.fragment_live_rank.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.UiUtils

/**
 * Synthetic view lookups such as refreshLayout and recyclerView are cached in a sparse array for
 * this fragment.
 */
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class LiveRankFragment : BaseKotlinFragment() {
    /**
     * TYPE_FANS switches to the fans request and the fans top-three binder, while TYPE_DAY and
     * TYPE_WEEK only pick the tips text; any other rankType, TYPE_ALL or null included, gets the
     * all-time tips and the room request.
     */
    val TYPE_ALL = "all"
    val TYPE_FANS = "fans"
    val TYPE_DAY = "day"
    val TYPE_WEEK = "week"
    private var rid: String? = null
    private var rankType: String? = null
    private lateinit var adapter: MultiTypeAdapter
    /**
     * Stays null until the first successful page, and resetUIState reads null as nothing loaded
     * yet.
     */
    private var items: Items? = null
    /**
     * Zero-based page index sent with each request, set back to 0 on refresh and advanced by one
     * in onSuccess after each page.
     */
    private var pager = 0

    override fun getLayoutRes(): Int {
        return R.layout.fragment_live_rank
    }

    override fun initMembers() {
        // Must exist before initData registers the binders on it.
        adapter = MultiTypeAdapter()
    }

    override fun initWidgets() {
        (refreshLayout.refreshHeader as? ClassicsHeader)?.setAccentColorId(R.color.white)
        (refreshLayout.refreshFooter as? ClassicsFooter)?.setAccentColorId(R.color.white)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // rid and rankType are read only from the saved state here, and newInstance stores them
        // under the same keys ROOM_ID and rankTypeKey. On a first creation with no saved state both
        // stay null, so tips falls back to the all-time text and the fans binder is not used.
        if (null != savedInstanceState) {
            rid = savedInstanceState.getString(ROOM_ID)
            rankType = savedInstanceState.getString(rankTypeKey)
            // On this path only pull-to-refresh and the loading pager can start getRankList.
            refreshLayout.setEnableLoadmore(false)
        }
        tips.text = when (rankType) {
            TYPE_DAY -> UiUtils.getString(R.string.rank_tips_day)
            TYPE_WEEK -> UiUtils.getString(R.string.rank_tips_week)
            else -> UiUtils.getString(R.string.rank_tips_all)
        }

        val isFans = TYPE_FANS == rankType
        // Both requests deliver LiveRoomRankBean rows, so one normal binder serves both, and only
        // the top-three binder varies with isFans.
        adapter.register(RankTop3::class.java, RankTop3ItemBinder(isFans))
        adapter.register(LiveRoomRankBean::class.java, RankNormalItemBinder())

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        loadingPager.setOnStartLoadDataListener(object : SuperLoadingLayout.OnStartLoadDataListener {
            override fun onStartLoadData() {
                // The first load counts as a refresh, so pager starts at 0 and the top three are
                // split out.
                getRankList(true)
            }
        })
    }

    override fun setEventsListeners() {
        tvFansQus.setOnClickListener {
            UrlActivity.start(mActivity, WebConstants.getFullWebMDomain(WebConstants.FANS_SYSTEM))
        }

        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                getRankList(true)
            }
        })
        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                getRankList(false)
            }
        })
    }

    private fun getRankList(isRefresh: Boolean) {
        if (isRefresh) {
            pager = 0
        }
        // 获取排行榜数据
        if (rankType == TYPE_FANS) {
            getFansRank(isRefresh)
        } else {
            getRoomRank(isRefresh)
        }
    }

    private fun getFansRank(isRefresh: Boolean) {
        // Only doOnError calls resetUIState here, so on success the indicators are closed by
        // onSuccess.
        LiveRoomApi.getInstance().fetchFansRank(rid, rankType, pager).doOnError { resetUIState(isRefresh) }.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_PAUSE))).subscribe(object : ErrorHandlingObserver<LiveFansRankBean>() {
            override fun onNext(liveFansRankBean: LiveFansRankBean) {
                rlBottom.visibility = View.VISIBLE
                // A myRank of 0 shows the no-medal text; otherwise, for example with myRank 5, the
                // rank label is followed by 5 in the accent color.
                tvMyFansRank.text = Html.fromHtml(if (liveFansRankBean.myRank == 0) {
                    UiUtils.getString(R.string.rank_fans_no_medal)
                } else {
                    UiUtils.getString(R.string.rank_my_rank) + "<font color = '" + UiUtils.getColorById(R.color.a_text_color_ff0071) + "'>" + liveFansRankBean.myRank + "</font>"
                })
                tvMyFansMedal.text = Html.fromHtml(mActivity.getString(R.string.rank_fans_medals) + "<font color = '" + UiUtils.getColorById(R.color.a_text_color_ff0071) + "'>" + liveFansRankBean.totalFans + "</font>")
                onSuccess(isRefresh, liveFansRankBean.list, true)
            }
        })
    }

    private fun getRoomRank(isRefresh: Boolean) {
        // resetUIState is hooked to both doOnError and doOnComplete, so the refresh or load-more indicator is
        // closed on either path.
        LiveRoomApi.getInstance().fetchFansRankList(rid, rankType, pager).doOnError { resetUIState(isRefresh) }.doOnComplete { resetUIState(isRefresh) }.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_PAUSE))).subscribe(object : ErrorHandlingObserver<List<LiveRoomRankBean>>() {
            override fun onNext(rankBeans: List<LiveRoomRankBean>) {
                onSuccess(isRefresh, rankBeans, false)
            }
        })
    }

    /**
     * 重置UI状态
     */
    private fun resetUIState(isRefresh: Boolean) {
        if (items == null) { // 展示错误页面
            loadingPager?.setState(2)
        }
        if (isRefresh) { // 完成刷新
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.finishLoadmore() // 完成加载
        }
    }

    /**
     * 刷新整个页面
     */
    private fun onSuccess(isRefresh: Boolean, rankList: List<LiveRoomRankBean>, isFans: Boolean) {
        // Refresh or page 0 starts an empty list, while load-more copies the current rows and
        // appends, which needs items to be non-null. For example, a refresh with 25 entries gives
        // pager 1 and 23 rows, the RankTop3 row plus 22 others, and a following load of 20 copies
        // those 23 and appends 20 for 43 rows.
        val newItems = if (isRefresh || pager == 0) Items() else Items(items!!)
        newItems.addAll(rankList)
        pager++
        // 截取前3个排行，用于top3的呈现
        items = fixItems(isRefresh, newItems)
        setItems(items!!)
        // 根据不同状态做一些UI页面的刷新
        if (isRefresh) { // 显示当前页面
            // State 1 is shown for an empty list and state 3 otherwise; the pager state changes
            // only on refresh.
            loadingPager?.setState(if (items!!.size == 0) 1 else 3)
            val tvEmpty = loadingPager?.emptyView?.findViewById<TextView>(R.id.tvEmpty)
            if (tvEmpty != null) {
                if (items!!.size == 0) {
                    tvEmpty.text = UiUtils.getString(if (isFans) R.string.rank_no_fans_data else R.string.rank_no_data)
                    tvEmpty.visibility = View.VISIBLE
                } else {
                    tvEmpty.visibility = View.GONE
                }
            }
            refreshLayout?.finishRefresh()
        } else { // 加载更多
            // Closes the load-more footer with no delay.
            refreshLayout?.finishLoadmore(0)
        }
    }

    /**
     * 切割第1到第3的数据，用于top3的展示，其余为普通的排行榜展示
     */
    private fun fixItems(isRefresh: Boolean, newItems: Items): Items {
        // On refresh the list is rebuilt as one RankTop3 row plus the rest. With fewer than two or
        // three entries the index casts throw and are caught, leaving rank2 or rank3 null, and
        // subList(3, size) throws below three entries, leaving no remaining rows. For example, two
        // entries give RankTop3(first, second, null) as the only row, and an empty list stays
        // empty.
        var mergeItems = newItems
        if (isRefresh) {
            val regroupedItems = Items()
            if (newItems.size != 0) {
                // On refresh newItems was built only from rankList, so the first element is a
                // LiveRoomRankBean here.
                val rank: LiveRoomRankBean = newItems[0] as LiveRoomRankBean
                var rank2: LiveRoomRankBean? = null
                var rank3: LiveRoomRankBean? = null
                var subList: List<Any?>? = null
                try {
                    rank2 = newItems[1] as LiveRoomRankBean
                } catch (e: Exception) {
                }
                try {
                    rank3 = newItems[2] as LiveRoomRankBean
                } catch (e: Exception) {
                }
                try {
                    subList = newItems.subList(3, newItems.size)
                } catch (e: Exception) {
                }
                val rankTop3 = RankTop3(rank, rank2, rank3)
                regroupedItems.add(rankTop3)
                if (subList != null) {
                    regroupedItems.addAll(subList)
                }
                mergeItems = regroupedItems
            } else {
                mergeItems = regroupedItems
            }
        }
        return mergeItems
    }

    private fun setItems(items: Items) {
        // The whole list is replaced and redrawn instead of inserting only the new rows.
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(rid: String, rankType: String): LiveRankFragment {
            val fragment = LiveRankFragment()
            val bundle = Bundle()
            bundle.putString(ROOM_ID, rid)
            bundle.putString(rankTypeKey, rankType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
