/*
 * Shows a two-column grid of teen-mode videos loaded from TeenModeRepository, with pull-to-refresh
 * and a full-width footer after the last video. Tapping a video opens TeenModeVideoPlayActivity
 * with the whole list and the tapped position. When anti-addiction is on, which is the default, a
 * handler message sent 500 ms after loading starts checks the local hour. In the night window it
 * posts TeenModeState STATE_1003 on EventBus at once; otherwise it schedules the same post for
 * 22:00 that day. Pending messages are cleared in onDestroy.
 */
package com.lormedex.calridex.teenmode

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.lormedex.calridex.teenmode.repository.TeenModeRepository
import com.lormedex.calridex.teenmode.activity.CloseTeenModeActivity
import com.lormedex.calridex.teenmode.activity.TeenModeVideoPlayActivity
import com.lormedex.calridex.teenmode.decoration.TeenModeDecoration
import com.lormedex.calridex.teenmode.itembinder.NoMoreViewBinder
import com.lormedex.calridex.teenmode.itembinder.TeenModeItemBinder
import com.lormedex.calridex.teenmode.model.TeenModeState
import com.lormedex.calridex.teenmode.model.TeenModeVideo
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.login.dp
import com.llanyu.yll.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import java.lang.ref.WeakReference
import java.util.Calendar
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus

@Route(path = "/teen/teen_mode")
class TeenModeFragment : BaseKotlinFragment() {

    private val adapter = MultiTypeAdapter()
    /**
     * Set in onNext from the latest load and passed, with a position, to the play activity when an
     * item is clicked.
     */
    private lateinit var videos:ArrayList<TeenModeVideo>

    /**
     * Starts as true. initMembers replaces it with the "into_anti_addiction" argument, and when it
     * is false initData never starts the night check.
     */
    private var mIntoAntiAddiction = true

    companion object {
        /**
         * Night covers the hours 22 to 23 and 0 to 5, tested as hour >= nightTimeStart or hour <
         * nightTimeEnd.
         */
        private const val nightTimeStart = 22
        const val nightTimeEnd = 6

        private const val MESSAGE_START_ANTI_ADDICTION = 1 //防沉迷处理message
        private const val MESSAGE_JUDGE_ANTI_ADDICTION = 2 //防沉迷处理message
    }



    /**
     * Lazy, so the handler is built on first use; requireContext needs the fragment to be attached
     * at that moment.
     */
    private val mTeenHandler : TeenModeHandler by lazy {
        TeenModeHandler(requireContext())
    }

    /**
     * Holds the context only through a WeakReference, and Handler() binds to the looper of the
     * thread that creates it.
     */
    private class TeenModeHandler(context: Context) : Handler() {

        val reference = WeakReference<Context>(context)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // If the context has been collected, the message is dropped and no state is posted.
            val context = reference.get() ?: return
            when (msg.what) {
                MESSAGE_START_ANTI_ADDICTION -> {
                    if (isInNightTime()) {
                        //当前处于夜间
                        EventBus.getDefault().post(TeenModeState(TeenModeState.STATE_1003))
                    } else {
                        // Outside the night window the hour is between 6 and 21, so 22:00 today is
                        // still ahead and the delay is positive. For example, at 15:30 the delay
                        // is 6.5 h, or 23,400,000 ms.
                        this.sendEmptyMessageDelayed(MESSAGE_JUDGE_ANTI_ADDICTION, getDelayTimeToNight())
                    }
                }
                MESSAGE_JUDGE_ANTI_ADDICTION -> {
                   EventBus.getDefault().post(TeenModeState(TeenModeState.STATE_1003))
                }
            }
        }

        private fun isInNightTime(): Boolean {
            val calendar: Calendar = Calendar.getInstance()
            return calendar.get(Calendar.HOUR_OF_DAY) >= nightTimeStart || calendar.get(Calendar.HOUR_OF_DAY) < nightTimeEnd
        }

        /**
         * Moves a calendar to 22:00:00 of the current day and subtracts the current time to get
         * the wait in milliseconds.
         */
        private fun getDelayTimeToNight(): Long {
            val calendar: Calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, nightTimeStart)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            return calendar.timeInMillis - System.currentTimeMillis()
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_teen_mode

    override fun initMembers() {

        mIntoAntiAddiction = arguments?.getBoolean("into_anti_addiction", true) ?: mIntoAntiAddiction

        adapter.register(TeenModeVideo::class.java,TeenModeItemBinder{ index ->
            TeenModeVideoPlayActivity.actionStart(requireContext(),videos,index)
        })
        // This binder draws the Int footer item that loadData appends after the videos.
        adapter.register(Int::class.javaObjectType,  NoMoreViewBinder())
    }

    override fun initWidgets() {
        with(requireView().findViewById<RecyclerView>(R.id.recyclerView)){
            adapter = this@TeenModeFragment.adapter
        }
        val gridLayoutManager = GridLayoutManager(requireContext(), 2)

        // With a span count of 2, each video takes one column, so two videos share a row, while
        // every other item spans the full width.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup(){
            override fun getSpanSize(position: Int): Int {
                // 返回1表示一个得到一个位置
                val videoType = adapter.typePool.firstIndexOf(TeenModeVideo::class.java)
               if(adapter.getItemViewType(position) == videoType){
                   return 1
               }
              return 2
            }

        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(TeenModeDecoration(gridLayoutManager,5.dp))
    }

    override fun setEventsListeners() {
        requireView().findViewById<TextView>(R.id.tvExit).setOnClickListener {
            CloseTeenModeActivity.actionStart(requireContext())
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            // Only pull-to-refresh is enabled; each refresh reloads the whole list with no paging.
            setEnableLoadmore(false)
        }
        
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData()
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        loadData()

        if (mIntoAntiAddiction) {
            //需要走防沉迷逻辑
            mTeenHandler.sendEmptyMessageDelayed(MESSAGE_START_ANTI_ADDICTION, 500)
        }
    }

    private fun loadData(){
        // AutoDispose ends the subscription at ON_DESTROY, so results that arrive later are not
        // delivered.
        TeenModeRepository.getTeenVideos().`as`(
            AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
            )
        ).subscribe(object : ErrorHandlingObserver<Any>() {
            override fun onNext(t: Any) {
                t as List<TeenModeVideo>
                // The view may already be gone, so the refresh indicator is stopped only while it
                // still exists.
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {
                    finishRefresh()
                }
                videos = t as ArrayList<TeenModeVideo>
                val items = mutableListOf<Any>()
                items.addAll(t)
                // The marker 1 is an Int that NoMoreViewBinder matches. For example, 4 videos give
                // 5 items: positions 0 to 3 take half the width and position 4 takes the full
                // width.
                items.add(1)
                adapter.items = items
                adapter.notifyDataSetChanged()
            }

            // Stops the refresh spinner on failure too, and leaves the previous items in place.
            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {
                    finishRefresh()
                }
            }
        })
    }


    override fun onDestroy() {
        // Both the start and the judge message are removed so nothing is posted once the
        // fragment is destroyed.
        mTeenHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
