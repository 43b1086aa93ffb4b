/*
 * Shows a two-column grid of suggested users, loads pages through a view model with
 * pull-to-refresh and load-more, and plays the videos of cards on screen. A video scan runs when
 * scrolling comes to rest and two seconds after each data update. A greeting tapped on a card goes
 * through PickupHelper tagged with this activity's hash code, and greet results are handled with
 * that same tag until ON_DESTROY. The video player manager is created on the first scan, paused
 * and resumed with the activity, and stopped and cleared in onDestroy, which also reports the time
 * spent on the page.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.lormedex.calridex.ui.dialog.CommonDialogs
import cn.lormedex.calridex.ui.dialog.DialogCallback
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.basemodule.network.EmptyObserver
import com.zenlemex.chatapp.chat.GreetManager
import com.zenlemex.chatapp.chat.GreetObserverModel
import com.zenlemex.chatapp.friends.PickupHelper
import com.zenlemex.chatapp.friends.PickupViewImp
import com.zenlemex.chatapp.friends.VideoPlayerManager
import com.zenlemex.chatapp.friends.VideoPlayerManager.VideoPlayBean
import com.zenlemex.chatapp.guesslike.YouMayAlsoLikeModel
import com.zenlemex.chatapp.guesslike.YouMayAlsoLikeViewModel
import com.zenlemex.chatapp.guesslike.itembinder.GuessLikeTipsItemBinder
import com.zenlemex.chatapp.guesslike.itembinder.YouMayAlsoLikeItemBinder
import com.llanyu.yll.R
import com.tencent.rtmp.ui.TXCloudVideoView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.activity_you_may_also_like.*
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils
import java.util.ArrayList

/**
 *@description  您可能会喜欢
 */
class YouMayAlsoLikeActivity : BaseMFragmentActivity(){
    /**
     * Stays null until the first playVideos call and is null again after onDestroy, so onResume
     * and onPause use safe calls.
     */
    var mVideoPlayerManager: VideoPlayerManager? = null

    /**
     * NewInstanceFactory builds the view model through a no-argument constructor, and the model is
     * scoped to this activity.
     */
    val viewMode by lazy {
        ViewModelProvider(this@YouMayAlsoLikeActivity,ViewModelProvider.NewInstanceFactory()).get(YouMayAlsoLikeViewModel::class.java)
    }
    val adapter by lazy { MultiTypeAdapter() }

    /**
     * Set at the end of initData; onDestroy subtracts it to get the page duration.
     */
    var entryTime:Long = 0

    override fun getLayoutRes(): Int {
        return R.layout.activity_you_may_also_like
    }

    override fun initWidgets() {
        // String items get the tips binder and YouMayAlsoLikeModel items get the card binder; the
        // list is expected to hold only these two types.
        adapter.register(String::class.java,GuessLikeTipsItemBinder())
        adapter.register(YouMayAlsoLikeModel::class.java, YouMayAlsoLikeItemBinder(){
            PickupHelper.pickUp(arrayOf(it),this.hashCode())
            OperationHelper.build().onEvent("ClickGuessYouLike_SayHibutton")
        })
        val gridLayoutManager = GridLayoutManager(this, 2)
        gridLayoutManager.setSpanSizeLookup(object: GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Position 0 takes both columns and every other item takes one, so items 1 and 2
                // share the second row.
                return if (position == 0) 2 else 1
            }
        })
        recycleView.layoutManager = gridLayoutManager
        recycleView.adapter = adapter

        initRecyclerView()

        val pickupView = PickupViewImp<Any>(this)

        //打招呼监听
        GreetManager.getInstance().observeGreets()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : EmptyObserver<GreetObserverModel>(){
                override fun onNext(t: GreetObserverModel) {
                    PickupHelper.dealPickResult(this@YouMayAlsoLikeActivity,t,pickupView,null,this@YouMayAlsoLikeActivity.hashCode())
                }
            })

    }

    override fun setEventsListeners() {

        refreshLayout.setOnRefreshListener { viewMode.refresh() }
        refreshLayout.setOnLoadmoreListener { viewMode.loadMore() }

        //数据监听
        viewMode.listData.observe(this, Observer {

            // One observer serves both refresh and load-more, so both indicators are finished on
            // every update.
            refreshLayout.finishLoadmore()
            refreshLayout.finishRefresh()

            // With fewer than two items, for example only the tips row, the loading pager covers
            // the list.
            if (it.size < 2) {
                loadingPager.visibility = View.VISIBLE
            }else{
                loadingPager.visibility = View.GONE
            }
            adapter.items = it
            adapter.notifyDataSetChanged()

            // Rescans for videos once the new items have had time to be laid out.
            updateList()

        })

        tvRightText.setOnClickListener {
            // Ignores rapid repeated taps so that only one dialog opens.
            if (UiUtils.isRapidCall()) {
                return@setOnClickListener
            }
            CommonDialogs.showGuessLikeDialog(this@YouMayAlsoLikeActivity, object : DialogCallback {
                override fun onNegative() {
                    // The negative choice turns the feature off: it returns RESULT_OK, saves the
                    // closed flag, shows a toast and finishes. The positive choice does nothing.
                    setResult(Activity.RESULT_OK)
                    AppLocalConfig.getInstance().setGuessLikeClosed(true)
                    UiUtils.showToast(getString(R.string.guess_you_like_closed))
                    finish()
                }
                override fun onPositive() {

                }
            })
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        rlBack.setOnClickListener { finish() }

        tvTitle.text = getString(R.string.guess_like)
        tvRightText.text = getString(R.string.no_longer_recommended)
        // Assigning flags replaces every paint flag, which is why anti-aliasing is set again on
        // the next line.
        tvRightText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tvRightText.paint.isAntiAlias = true
        tvRightText.setTextColor(UiUtils.getColorById(R.color.a_text_color_999999))
        rlRightText.visibility = View.VISIBLE

        // Starts the first load without waiting for the user to pull down.
        refreshLayout.autoRefresh()
        entryTime = System.currentTimeMillis()
    }

    private fun initRecyclerView(){
        recycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Scans only when scrolling stops, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    findVideos()
                }
            }
        })
    }

    private fun findVideos() {
        val manager = recycleView.layoutManager as GridLayoutManager
        val start = manager.findFirstVisibleItemPosition()
        // The start may be a partly visible top card, but the end excludes a partly visible bottom
        // card.
        var end = manager.findLastCompletelyVisibleItemPosition()
        // A negative start (-1) means nothing is laid out, so no list is played.
        if (start < 0) {
            return
        }
        // Clamps the end to the last index so that adapter.items[i] stays in range.
        if (end > adapter.items.size - 1) end =
            adapter.items.size - 1
        val playList: ArrayList<VideoPlayBean> =
            ArrayList()
        for (i in start..end) {
            val `object` = adapter.items[i]
            if (`object` is YouMayAlsoLikeModel) {
                val videoUrl = `object`.videoUrl
                if (!TextUtils.isEmpty(videoUrl)) {
                    val videoPlayBean = VideoPlayBean()
                    videoPlayBean.videoUrl = videoUrl
                    val viewByPosition: View? = manager.findViewByPosition(i)
                    // top + height > height / 2 means more than half the card is below the top
                    // edge. With height 400, a top of -150 gives 250 > 200 and plays, while a top
                    // of -250 gives 150 and is skipped.
                    if (viewByPosition != null && viewByPosition.top + viewByPosition.height > viewByPosition.height / 2) {
                        Logger.info("visiableView", "Viewtop : " + viewByPosition.top)
                        videoPlayBean.videoView = viewByPosition.findViewById<TXCloudVideoView>(R.id.videoView)
                        playList.add(videoPlayBean)
                    }
                    Logger.info("VideoPlayerManager", "video position : $i")
                }
            }
        }
        // An empty list is still passed on to the player manager.
        playVideos(playList)
    }

    private fun playVideos(playList: List<VideoPlayBean>) {
        if (mVideoPlayerManager == null) {
            mVideoPlayerManager = VideoPlayerManager()
        }
        mVideoPlayerManager?.playList(playList)
    }

    override fun onResume() {
        super.onResume()
        mVideoPlayerManager?.resume()
    }

    override fun onPause() {
        super.onPause()
        mVideoPlayerManager?.pause()
    }


    override fun onDestroy() {
        // Integer division gives whole seconds, so 59,999 ms is reported as 59.
        OperationHelper.build().onEventDuration("GuessYouLikePageDuration",(System.currentTimeMillis() - entryTime) / 1000)
        // Stops playback before the reference is dropped.
        mVideoPlayerManager?.stop(true)
        mVideoPlayerManager = null
        super.onDestroy()
    }

    fun updateList() {

        // Every data update posts its own 2000 ms scan, so fast updates can queue several scans.
        recycleView.postDelayed({
            findVideos()
        }, 2000)
    }
}
