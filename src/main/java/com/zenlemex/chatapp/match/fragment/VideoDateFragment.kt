/*
 * Shows video-dating profiles in a two-column grid and plays the clips of the cells that are on
 * screen. VideoDateViewModel loads pages into videoDateList. Its observer swaps the VideoDateBean
 * rows inside the shared allItems list and, two seconds later, finds the visible cells with a
 * video and passes them to a single lazily created VideoPlayerManager. Playback is paused and
 * resumed from the fragment lifecycle, the user-visible hint, the tab callbacks and OnHiddenEvent,
 * and mIsVisible is the flag these paths share.
 */
package com.zenlemex.chatapp.match.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.event.OnHiddenEvent
import com.lormedex.calridex.event.UserNameEvent
import com.lormedex.calridex.ui.widget.recyclerview.VideoDateItemDecoration
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.friends.OnRefreshListener
import com.zenlemex.chatapp.friends.VideoPlayerManager
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.match.NotificationTipsBinder
import com.zenlemex.chatapp.match.VideoDateBinder
import com.zenlemex.chatapp.match.VideoDateOneMinuteRewardBinder
import com.zenlemex.chatapp.match.VideoDateSettingBinder
import com.zenlemex.chatapp.match.VideoDateSettingMaleBinder
import com.zenlemex.chatapp.match.VideoDateViewModel
import com.zenlemex.chatapp.match.VideoSpeedDatingBinder
import com.zenlemex.login.model.MFConfig
import com.llanyu.yll.R
import com.tencent.rtmp.ui.TXCloudVideoView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_video_date.*
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils

/**
 * refreshListener is optional and is told about every refresh, load-more and open-state change;
 * tab is passed to each viewModel.refresh call and picks the empty-state text.
 */
class VideoDateFragment @JvmOverloads constructor(private val refreshListener: OnRefreshListener? = null, private val tab:Int = 1) : BaseKotlinFragment() {

    /**
     * Scoped to this fragment; NewInstanceFactory builds the view model through its no-argument
     * constructor.
     */
    private val viewModel: VideoDateViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VideoDateViewModel::class.java)
    }

    private val adapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter()
    }

    private var isOpen = false

    /*视频管理类*/
    private var mVideoPlayerManager: VideoPlayerManager? = null

    /**
     * Set by setUserVisibleHint and the tab callbacks, and checked before resuming in onResume and
     * onMainEvent.
     */
    private var mIsVisible = false //界面是否可见 包括activity和fragment

    override fun getLayoutRes(): Int {
        return R.layout.fragment_video_date
    }

    override fun initWidgets() {
        super.initWidgets()
        adapter.register(VideoDateOneMinuteRewardBinder.Item::class.java, VideoDateOneMinuteRewardBinder())
        adapter.register(NotificationTipsBinder.Item::class.java, NotificationTipsBinder())
        adapter.register(VideoSpeedDatingBinder.Item::class.java, VideoSpeedDatingBinder {
            viewModel.switchSpeedDating(requireContext())
        })
        // javaObjectType registers the boxed java.lang.Boolean class, which is the class a Boolean
        // element of the Any list has at runtime; Boolean::class.java would be the primitive class
        // and match nothing.
        adapter.register(Boolean::class.javaObjectType, VideoDateSettingBinder {
        })
        adapter.register(VideoDateSettingMaleBinder.Item::class.java, VideoDateSettingMaleBinder())
        adapter.register(VideoDateBean::class.java, VideoDateBinder())


        val gridLayoutManager = GridLayoutManager(context, 2)
        recyclerView.apply {
            this.layoutManager = gridLayoutManager
            addItemDecoration(VideoDateItemDecoration(gridLayoutManager, UiUtils.dpToPx(12)))
            adapter = this@VideoDateFragment.adapter
        }

        // The grid has 2 spans. For items [speed-dating row, bean, bean, bean], the first row is
        // full width, then two beans share a row, and the last bean sits alone.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // MultiTypeAdapter uses the registration index as the view type, so this is the
                // view type of VideoDateBean cells.
                val videoDateId = adapter.typePool.firstIndexOf(VideoDateBean::class.java)
                // 判断当前的 item 的 view type
                val viewType = adapter.getItemViewType(position)
                val isVideoDate = viewType == videoDateId
                // item 占一列 ,其它的占两列
                return if (isVideoDate) {
                    1
                } else {
                    2
                }
            }
        }

        isOpen = UserInfoConfig.getInstance().datingStatus == 1
        // A man's list starts with the speed-dating row (switchSpeedDating opens it with the list's women).
        if (!UserInfoConfig.getInstance().isFemale) allItems.add(VideoSpeedDatingBinder.Item())
        // The adapter holds the same list object, so later changes to allItems show after a
        // notify.
        adapter.items = allItems
        adapter.notifyDataSetChanged()

        initRecyclerView()
    }

    private fun initRecyclerView() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Videos are looked up only once scrolling stops, not on every scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //查找视频
                    findVideos()
                }
            }
        })
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // autoRefresh runs the refresh listener set in setEventsListeners, which asks for the
        // first page.
        refreshLayout.autoRefresh()

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    /**
     * Keeps non-profile rows such as the speed-dating row across refreshes; only VideoDateBean
     * entries are replaced.
     */
    private var allItems = mutableListOf<Any>()

    override fun setEventsListeners() {
        super.setEventsListeners()
        viewModel.videoDateList.observe(this, Observer {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadmore()

            //先移除之前的视频数据 再添加新的
            allItems.removeAll {
                it is VideoDateBean
            }
            // The empty view shows only for an empty result when sex is 1. Its text comes from the
            // datingTabs entry whose id equals tab, and the layout text stays if no entry matches.
            if (it.isNullOrEmpty() && UserInfoConfig.getInstance().sex.toInt() == 1){
                emptyView.apply {
                    visibility = View.VISIBLE
                    val item = MFConfig.getInstance().datingTabs.firstOrNull { it.id == tab }
                    if (item != null){
                        findViewById<TextView>(R.id.tvEmpty).text = item.desc
                    }
                }
            }else{
                emptyView.apply {
                    visibility = View.GONE
                }
            }

            allItems.addAll(it)
            adapter.items = allItems
            adapter.notifyDataSetChanged()

            // The delay gives the new cells time to be laid out before findVideos measures them.
            updateList()


        })
        // A change in open state only stops the refresh animations and tells the listener.
        viewModel.isVideoDateOpen.observe(this, Observer {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadmore()
            refreshListener?.onOpenChanged()
        })

        // A pull refresh loads the first page (true) and scrolls back to the top.
        refreshLayout.setOnRefreshListener {
            viewModel.refresh(true,tab)
            refreshListener?.onRefresh()
            recyclerView?.scrollToPosition(0)
        }
        // Load-more passes false to the view model for the next page.
        refreshLayout.setOnLoadmoreListener {
            viewModel.refresh(false,tab)
            refreshListener?.onRefresh()
        }

        //更改备注名称事件
        RxBus.getInstance().toObservable(UserNameEvent::class.java)
            .subscribeOn(Schedulers.io())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                // The subscription is disposed at ON_DESTROY. Each profile whose uid matches the
                // event gets the new remark, and only that row is redrawn.
                val videoDateList = adapter.items
                videoDateList.forEachIndexed { index, any ->
                    val data = any as? VideoDateBean ?: return@forEachIndexed
                    if (data.uid == it.uid) {
                        data.remark = it.remark
                        adapter.notifyItemChanged(index)
                    }

                }
            }
    }


    /**
     * Calls isConfigChanged before autoRefresh starts the same refresh path as a pull.
     */
    fun refresh() {
        viewModel.isConfigChanged()
        refreshLayout.autoRefresh()
    }

    //更新list
    fun updateList() {
        recyclerView.postDelayed({
            findVideos()
        },  2000)
    }

    /**
     * The range runs from the first visible position to the last completely visible one. If no
     * cell is fully visible, the last position is -1 and the range is empty, so nothing is
     * collected.
     */
    private fun findVideos() {
        if (!AppConfig.getInstance().showVideoInDating) return

        val layoutManager = recyclerView?.layoutManager as? GridLayoutManager ?: return
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()

        if (firstVisibleItemPosition < 0) return
        // Clamps to the last index: with 5 items and a last position of 7, the range ends at 4.
        val endPosition =
            if (lastVisibleItemPosition > (adapter.items.size - 1)) adapter.items.size - 1
            else (lastVisibleItemPosition)
        // Only VideoDateBean rows with a non-empty video URL are collected.
        val videos = mutableListOf<VideoPlayerManager.VideoPlayBean>()
        (firstVisibleItemPosition..endPosition).forEach { position ->
            if (adapter.items[position] is VideoDateBean) {
                (adapter.items[position] as? VideoDateBean)?.video ?: ""
            } else {
                ""
            }.also { videoUrl ->
                if (!TextUtils.isEmpty(videoUrl)) {
                    val playBean = VideoPlayerManager.VideoPlayBean()
                    playBean.videoUrl = videoUrl

                    val view = layoutManager.findViewByPosition(position)

                    view?. let {
                        // Keeps a cell unless more than half of it is scrolled above the top. With
                        // height 400 and top -150, 250 > 200 plays; with top -250, 150 > 200 is
                        // false.
                        if (it.height + it.top > (it.height /2)) {
                            Logger.info("visiableView", "Viewtop : ${view.top}")
                            // The bean layout must hold a TXCloudVideoView with id videoView, or
                            // this cast throws.
                            playBean.videoView = view.findViewById<View>(R.id.videoView) as TXCloudVideoView
                            videos.add(playBean)
                        }
                    }

                    Logger.info("VideoPlayerManager", "video position : $position")
                }

            }

        }

        // The list is passed on even when it is empty.
        playVideos(videos)
    }

    /**
     * One manager is created on first use and reused until onDestroy clears it.
     */
    private fun playVideos(list: MutableList<VideoPlayerManager.VideoPlayBean>) {
        if (mVideoPlayerManager==null){
            mVideoPlayerManager = VideoPlayerManager()
        }
        mVideoPlayerManager?.playList(list)
    }

    override fun onResume() {
        super.onResume()
        // Resumes only if the fragment is visible to the user and its tab is selected.
        if (userVisibleHint && mIsVisible) {
            mVideoPlayerManager?.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        mVideoPlayerManager?.pause()
    }

    /**
     * Stops playback with true and drops the manager, so any later playVideos call would create a
     * new one.
     */
    override fun onDestroy() {
        super.onDestroy()
        mVideoPlayerManager?.stop(true)
        mVideoPlayerManager = null
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    /**
     * Visibility changes also resume or pause playback directly, unlike the tab callbacks below.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            mVideoPlayerManager?.resume()
            mIsVisible = true
        } else {
            mVideoPlayerManager?.pause()
            mIsVisible = false
        }
    }

    /**
     * Only sets the flag; playback resumes on the next onResume, visibility change or
     * OnHiddenEvent.
     */
    override fun onTabSelected() {
        super.onTabSelected()
        Logger.debug(TAG, "onTabSelected: ")
        mIsVisible = true
    }

    override fun onTabUnselect() {
        super.onTabUnselect()
        Logger.debug(TAG, "onTabUnselect: ")
        mIsVisible = false
    }


    /**
     * A hidden event always pauses. A shown event resumes only while mIsVisible is true.
     */
    @Subscribe
    fun onMainEvent(event: OnHiddenEvent) {
        if (event.hidden) {
            mVideoPlayerManager?.pause()
        } else if (!event.hidden && mIsVisible) {
            mVideoPlayerManager?.resume()
        }
    }
}
