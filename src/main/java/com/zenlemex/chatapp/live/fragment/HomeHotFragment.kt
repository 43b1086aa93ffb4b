/*
 * Shows a two-column grid of anchors fetched page by page, with pull-to-refresh, load-more and a
 * delayed preview video. loadList builds the request and updates the refresh and loading widgets.
 * pullUpToLoadMore then subscribes, adds each non-empty page to items and advances pager. setItems
 * diffs a copy of items into the adapter. lookLive cancels any pending or running playback and
 * schedules playVideo 3000 ms later, but only while the fragment is shown, resumed and its tab is
 * selected. playVideo picks the first fully visible anchor with a video URL and passes it to the
 * lazily created mVideoPlayerManager.
 */
package com.zenlemex.chatapp.live.fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.common.RxSchedulers
import com.lormedex.calridex.ui.widget.recyclerview.FriendInternalItemDecoration
import com.lormedex.calridex.ui.widget.recyclerview.SimpleDiffCallback
import com.lormedex.calridex.ui.widget.recyclerview.swapItems
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.gj.basemodule.utils.Utils
import com.zenlemex.chatapp.friends.VideoPlayerManager
import com.zenlemex.chatapp.live.adapter.AnchorViewBinder
import com.zenlemex.chatapp.live.api.LiveRoomApi
import com.zenlemex.chatapp.live.model.AnchorBean
import com.llanyu.yll.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.rtmp.ui.TXCloudVideoView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.synthetic.main.fragment_home_hot.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils
import io.reactivex.functions.Predicate

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class HomeHotFragment : BaseKotlinFragment() {
    private lateinit var adapter: MultiTypeAdapter
    /**
     * Index of the next page to request. It is reset to 0 on refresh and incremented only after a
     * non-empty page arrives.
     */
    private var pager = 0
    private var isLoaded = false
    var mVideoPlayerManager: VideoPlayerManager? = null
    var isTabSelected = false
    /**
     * Accumulated anchors across all loaded pages. It is cleared only when page 0 returns data.
     */
    private var items = Items()
    /**
     * Must be assigned before initMembers runs, because that is the only place it is copied into
     * the empty-message view.
     */
    var desc: String = ""

    override fun initMembers() {
        adapter = MultiTypeAdapter()
        adapter.register(AnchorBean::class.java, AnchorViewBinder(mActivity, 4))
        live_empty_msg.setText(desc)
    }

    override fun initWidgets() {
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.setAdapter(adapter)
        // With no item animator, rows changed by the diff in setItems are redrawn without change
        // animations.
        recyclerView.itemAnimator = null
        recyclerView.addItemDecoration(FriendInternalItemDecoration(2, UiUtils.dpToPx(12), true))

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When scrolling settles, the preview countdown restarts for the newly visible
                // rows.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lookLive()
                }
            }
        })
    }

    override fun setEventsListeners() {
        refreshLayout.setEnableLoadmore(true)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadList(true)
            }
        })
        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                loadList(false)
            }
        })
    }

    /**
     * The loading layout starts the first load through its listener, and that load always begins
     * at page 0.
     */
    override fun initData(bundle: Bundle?) {
        loadingPager.setOnStartLoadDataListener(object : SuperLoadingLayout.OnStartLoadDataListener {
            override fun onStartLoadData() {
                loadList(true)
            }
        })
    }

    override fun onVisibleToUser() {
    }

    private fun loadList(isRefresh: Boolean) {
        // 视图未创建或已销毁
        if (loadingPager == null) {
            return
        }
        if (isRefresh) {
            // A refresh restarts paging from the first page. The full-page state 0 is set only
            // when nothing is shown yet, so existing rows stay visible during a pull refresh.
            pager = 0
            val size = items.size
            if (size == 0) {
                loadingPager.setState(0)
            }
        }

        val listObservable = LiveRoomApi.getInstance()
            .fetchAnchorList(pager, null, 1, 0)
            .subscribeOn(RxSchedulers.io)
            .observeOn(RxSchedulers.ui)
            .doOnNext(Consumer<List<AnchorBean>> { list ->
                if (isRefresh) refreshLayout.finishRefresh()
                else refreshLayout.finishLoadmore()
                // This runs before the subscriber's onNext, so pager is still 0 here for the first
                // page. For example, a refresh returning an empty list sets state 1, while an
                // empty later page sets state 3.
                if (list.isEmpty() && pager == 0)
                    loadingPager.setState(1)
                else loadingPager.setState(3)
            })
            .doOnError(Consumer<Throwable> { e ->
                if (isRefresh) refreshLayout.finishRefresh()
                else refreshLayout.finishLoadmore()
                // If rows are already shown, they are kept and only the refresh indicator stops.
                // The error itself still reaches ErrorHandlingObserver.onError.
                if (items.isEmpty()) loadingPager.setState(2)
            })
            .filter(Predicate<List<AnchorBean>> { it.isNotEmpty() })

        // Nothing is requested until this subscribes.
        pullUpToLoadMore(listObservable)
    }

    private fun pullUpToLoadMore(listObservable: Observable<List<AnchorBean>>) {
        listObservable
            .subscribeOn(RxSchedulers.io)
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_PAUSE)))
            .subscribe(object : ErrorHandlingObserver<List<AnchorBean>>() {
                override fun onNext(t: List<AnchorBean>) {
                    // A page-0 result replaces the list instead of being appended. For example,
                    // after a refresh, pager goes from 0 to 1 and items holds only the new page.
                    if (0 == pager) {
                        items.clear()
                    }
                    pager++
                    items.addAll(t)
                    setItems(items)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }

            })
    }

    /**
     * Replaces the loading layout's start-load listener with one that reloads from page 0. When
     * the view is gone, loadingPager is null and nothing happens.
     */
    fun changeTypeAndRefresh() {
        loadingPager?.let { pager ->
            pager.setOnStartLoadDataListener(object : SuperLoadingLayout.OnStartLoadDataListener {
                override fun onStartLoadData() {
                    loadList(true)
                }
            })
        }
    }

    private fun setItems(newItems: Items) {
        // Diffing needs two separate lists. Without the copy, the adapter's old list and the new
        // list would be the same mutable items object, and the diff would see no change.
        val snapshot = Items(newItems)
        adapter.swapItems(snapshot, object : SimpleDiffCallback<Any>(adapter.items as List<Any>, snapshot) {
            override fun areItemsSame(oldItem: Any, newItem: Any): Boolean {
                // Rows are matched by mid, so an anchor whose mid appears again keeps its row and
                // is only rebound.
                return oldItem is AnchorBean && oldItem.mid == (newItem as AnchorBean).mid
            }

            override fun areContentsSame(oldItem: Any, newItem: Any): Boolean {
                // Any difference in the fields checked below, including whether rid counts as a
                // social live, rebinds the row. Equal fields leave the row untouched.
                if (oldItem is AnchorBean) {
                    var isContentSame = true
                    val newBean = newItem as AnchorBean
                    if (oldItem.headPic != newBean.headPic) {
                        isContentSame = false
                    } else if (oldItem.nickname != newBean.nickname) {
                        isContentSame = false
                    } else if (oldItem.announcement != newBean.announcement) {
                        isContentSame = false
                    } else if (oldItem.onlineNum != newBean.onlineNum) {
                        isContentSame = false
                    } else if (oldItem.isPk != newBean.isPk) {
                        isContentSame = false
                    } else if (oldItem.pkType != newBean.pkType) {
                        isContentSame = false
                    } else if (oldItem.isPlaying != newBean.isPlaying) {
                        isContentSame = false
                    } else if (Utils.isSocialLive(oldItem.rid) != Utils.isSocialLive(newBean.rid)) {
                        isContentSame = false
                    }
                    return isContentSame
                }
                return false
            }
        })
        isLoaded = true
    }

    override fun onDestroyView() {
        // The player is stopped and dropped before the view goes away, so the next playVideo
        // creates a fresh VideoPlayerManager.
        mVideoPlayerManager?.stop(true)
        mVideoPlayerManager = null
        super.onDestroyView()
    }

    override fun onTabClickAgain() {
        super.onTabClickAgain()
        recyclerView.scrollToPosition(0)
        // autoRefresh fires the refresh listener, which calls loadList(true) from the top of the
        // list.
        refreshLayout.autoRefresh()
    }

    override fun onPause() {
        super.onPause()
        // Cancels a pending playVideo so playback cannot start while paused.
        mHandler.removeCallbacks(runnable)
        mVideoPlayerManager?.pause()
    }

    override fun onResume() {
        super.onResume()
        lookLive()
        Log.i(TAG, "onResume: ")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.i(TAG, "onHiddenChanged: ")
        lookLive()
    }

    override fun onTabSelected() {
        super.onTabSelected()
        isTabSelected = true
        lookLive()
        Log.i(TAG, "onTabSelected: ")
    }

    override fun onTabUnselect() {
        super.onTabUnselect()
        isTabSelected = false
        lookLive()
        Log.i(TAG, "onTabUnselect: ")
    }

    /**
     * Every call first cancels and stops, so a burst of events just restarts the 3000 ms
     * countdown. For example, if the tab is unselected one second after scrolling stops, nothing
     * is rescheduled and no video plays.
     */
    fun lookLive() {
        mHandler.removeCallbacks(runnable)
        mVideoPlayerManager?.stop()
        if (!isHidden && isResumed && isTabSelected) {
            mHandler.postDelayed(runnable, 3000)
        }
    }

    val runnable = Runnable { playVideo() }

    fun playVideo() {
        val layoutManager = recyclerView.layoutManager as GridLayoutManager
        var firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
        var lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()
        // findFirstCompletelyVisibleItemPosition returns a negative value when no row is fully
        // visible, so nothing is played.
        if (firstVisible < 0) {
            // no item is completely visible on screen
            return
        }
        // Layout positions can exceed the bounds of items, so the range is clamped to keep
        // items[i] in bounds.
        if (lastVisible > items.size - 1) {
            lastVisible = items.size - 1
        }
        val list = ArrayList<VideoPlayerManager.VideoPlayBean>()
        for (i in firstVisible..lastVisible) {
            if (items[i] is AnchorBean) {
                val anchorBean = items[i] as AnchorBean
                val videoPlayUrl: String = anchorBean.videoPlayUrl
                if (TextUtils.isEmpty(videoPlayUrl)) continue
                val bean = VideoPlayerManager.VideoPlayBean()
                bean.videoUrl = videoPlayUrl
                val itemView = layoutManager.findViewByPosition(i)

                // For a fully visible row, top is at least 0, so top + height > height / 2 holds.
                // For example, top 20 and height 300 give 320 > 150. The loop then breaks at the
                // first row with a URL. As a result, list holds at most one bean, and only when
                // that anchor is playing.
                if (itemView != null && itemView.top + itemView.height > itemView.height / 2) {
                    if (anchorBean.isPlaying) {
                        val liveView = itemView.findViewById<View>(R.id.videoView) as TXCloudVideoView
                        bean.videoView = liveView
                        list.add(bean)
                    }
                    break
                } else Logger.info("VideoPlayerManager", "video position : $i")
            }
        }
        // The manager is created on first use and recreated after onDestroyView clears it.
        if (mVideoPlayerManager == null) {
            mVideoPlayerManager = VideoPlayerManager()
        }
        // An empty list is still passed on when no row qualifies.
        mVideoPlayerManager?.playList(list)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_home_hot
    }

    companion object {
        // Lets only non-empty anchor lists through
        val nonEmptyAnchors = Predicate<List<AnchorBean>> { anchors ->
            anchors.isNotEmpty()
        }


        /**
         * Creates the fragment without arguments. desc keeps its empty default unless the caller
         * sets it before initMembers runs.
         */
        @JvmStatic
        fun newInstance(): HomeHotFragment {
            return HomeHotFragment()
        }
    }
}
