/*
 * Shows a two-column grid of teen-mode videos from TeenModeRepository, with a full-width "no more"
 * footer, and runs a night-time anti-addiction schedule. The adapter and handler created in
 * initMembers must exist before initWidgets and initData use them. initData registers for
 * EventBus, loads the list, marks teen mode in AppLocalConfig and, unless the extra says
 * otherwise, posts the first check to TeenModeHandler. The handler opens AntiAddictionActivity
 * when it is already night and then re-arms itself for each later 22:00. The screen finishes on a
 * RESULT_OK reply to request 0 or on a TeenModeState event with STATE_1001.
 */
package com.lormedex.calridex.teenmode.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.orhanobut.logger.Logger
import com.lormedex.calridex.teenmode.decoration.TeenModeDecoration
import com.lormedex.calridex.teenmode.itembinder.NoMoreViewBinder
import com.lormedex.calridex.teenmode.itembinder.TeenModeItemBinder
import com.lormedex.calridex.teenmode.model.TeenModeState
import com.lormedex.calridex.teenmode.model.TeenModeVideo
import com.lormedex.calridex.teenmode.repository.TeenModeRepository
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.rong.event.IMUnreadCountEvent
import com.zenlemex.chatapp.R
import com.zenlemex.login.dp
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.uber.autodispose.autoDispose
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Calendar
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/teen/teen_mode_activity")
class TeenModeActivity : BaseMFragmentActivity() {

    private lateinit var adapter: MultiTypeAdapter
    /**
     * The last loaded list, passed whole to the player together with the tapped position.
     */
    private lateinit var data: ArrayList<TeenModeVideo>

    private lateinit var mTeenHandler: TeenModeHandler

    /**
     * Becomes true after the first unread-count event, so the badge reflects only that first count
     * and later counts are ignored.
     */
    private var isShowUnreadFirst = false

    /**
     * Defaults to true and is replaced by the launch extra, whose own default is also true.
     */
    private var mIntoAntiAddiction = true

    companion object {
        /**
         * The night window runs from 22:00 up to, but not including, 06:00.
         */
        const val nightTimeStart = 22
        const val nightTimeEnd = 6

        const val MESSAGE_JUDGE_ANTI_ADDICTION = 1
        const val MESSAGE_START_ANTI_ADDICTION = 2

        @JvmStatic
        fun actionStart(context: Context, intoAntiAddiction: Boolean) {
            val intent = Intent(context, TeenModeActivity::class.java)
            // CLEAR_TASK only takes effect together with NEW_TASK, so this screen starts as the
            // root of a fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("into_anti_addiction", intoAntiAddiction)
            context.startActivity(intent)
        }

        /**
         * Holds the activity weakly, so a pending delayed message does not keep a destroyed screen
         * alive and is simply dropped once it has been collected.
         */
        private class TeenModeHandler(activity: TeenModeActivity) : Handler() {
            val reference: WeakReference<TeenModeActivity> = WeakReference(activity)

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val activity = reference.get()
                if (activity != null) {
                    if (msg.what == MESSAGE_JUDGE_ANTI_ADDICTION) {
                        // For example, a check at 23:00 opens the dialog at once and then waits
                        // about 23 hours for the next 22:00.
                        if (activity.isInNightTime()) {
                            AntiAddictionActivity.actionStartForResult(activity, 0)
                        }
                        // The next 22:00 is scheduled whether or not it is night now.
                        sendEmptyMessageDelayed(MESSAGE_START_ANTI_ADDICTION, activity.getDelayTimeToNight())
                    } else if (msg.what == MESSAGE_START_ANTI_ADDICTION) {
                        AntiAddictionActivity.actionStartForResult(activity, 0)
                        // 24 × 60 × 60 × 1000 = 86,400,000 ms, so the dialog repeats daily at the
                        // same time.
                        sendEmptyMessageDelayed(MESSAGE_START_ANTI_ADDICTION, 24 * 60 * 60 * 1000L)
                    }
                }
            }
        }
    }

    override fun initMembers() {
        mTeenHandler = TeenModeHandler(this)
        adapter = MultiTypeAdapter()
        mIntoAntiAddiction = intent.getBooleanExtra("into_anti_addiction", true)
        adapter.register(TeenModeVideo::class.java, TeenModeItemBinder { position ->
            TeenModeVideoPlayActivity.actionStart(this, data, position)
        })
        // Integer items, such as the footer that loadData appends, render through
        // NoMoreViewBinder.
        adapter.register(Int::class.javaObjectType, NoMoreViewBinder())
    }

    override fun setEventsListeners() {
        findViewById<TextView>(R.id.tvExit).setOnClickListener {
            CloseTeenModeActivity.actionStart(this)
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
        // Paging is off, so a pull-to-refresh reloads the whole list.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            loadData()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        loadData()
        AppLocalConfig.getInstance().setInTeenMode(true)

        if (mIntoAntiAddiction) {
            // The first night check runs 500 ms after setup.
            mTeenHandler.sendEmptyMessageDelayed(MESSAGE_JUDGE_ANTI_ADDICTION, 500)
        }
    }

    private fun loadData() {
        TeenModeRepository.getTeenVideos().autoDispose(
                AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
        ).subscribe(object : ErrorHandlingObserver<List<TeenModeVideo>>() {
            override fun onNext(t: List<TeenModeVideo>) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                // Kept so that taps can hand the player the same videos the grid shows.
                this@TeenModeActivity.data = t as ArrayList<TeenModeVideo>
                val arrayList = arrayListOf<Any>()
                arrayList.addAll(t)
                // trailing "no more" item rendered by NoMoreViewBinder
                arrayList.add(1)
                // Each load replaces every item instead of appending.
                adapter.items = arrayList
                adapter.notifyDataSetChanged()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // The spinner is also stopped on failure so that it never hangs.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            }
        })
    }

    override fun getLayoutRes(): Int {
        return com.llanyu.yll.R.layout.activity_teen_mode
    }

    override fun initWidgets() {
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        val layoutManager = GridLayoutManager(this, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // A video cell takes one of the two columns, and every other item (the footer)
                // spans both.
                val viewType = adapter.typePool.firstIndexOf(TeenModeVideo::class.java)
                return if (adapter.getItemViewType(position) == viewType) {
                    1
                } else {
                    2
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                TeenModeDecoration(layoutManager, 5.dp)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the repeating message ends the daily loop along with this screen.
        mTeenHandler.removeMessages(MESSAGE_START_ANTI_ADDICTION)
        EventBus.getDefault().unregister(this)
    }

    /**
     * 22 点到次日 6 点之间返回 true
     */
    private fun isInNightTime(): Boolean {
        val calendar = Calendar.getInstance()
        // At 23:00, 23 >= 22 gives true; at 05:59, 5 < 6 gives true; at 06:00 both tests fail.
        return calendar.get(Calendar.HOUR_OF_DAY) >= nightTimeStart || calendar.get(Calendar.HOUR_OF_DAY) < nightTimeEnd
    }

    /**
     * 距离下一个 22 点的毫秒数
     */
    private fun getDelayTimeToNight(): Long {
        val calendar = Calendar.getInstance()
        // Moves today's date to 22:00:00 while keeping the current milliseconds.
        calendar.set(Calendar.HOUR_OF_DAY, nightTimeStart)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        val delay = calendar.timeInMillis - System.currentTimeMillis()
        // At 20:30 the delay is 1.5 h = 5,400,000 ms. At 23:00 it is −1 h, so a day is added to
        // give 23 h.
        return if (delay > 0) delay else delay + 24 * 60 * 60 * 1000L
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: TeenModeState) {
        // Any other state leaves the screen open.
        if (event.state == TeenModeState.STATE_1001) {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 is the one the handler uses, so an accepted anti-addiction prompt closes
        // the screen.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    /**
     * Sticky delivery hands over the most recent count as soon as the screen registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: IMUnreadCountEvent) {
        Logger.d("消息未读数" + event.unreadCount)
        if (isShowUnreadFirst.not()) {
            findViewById<ImageView>(R.id.ivUnread).visibility = if (event.unreadCount > 0)
                ImageView.VISIBLE
            else
                ImageView.GONE
            isShowUnreadFirst = true
        }
    }
}
