/*
 * Passes PageStayTimeManager's report callback on to ChatMainViewModel. The ViewModel is looked up
 * once, when the object is built, and only if the context is a ViewModelStoreOwner. Each report is
 * dropped while a call room is active, and after release it only logs.
 */
package com.zenlemex.chatapp.utils

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.gj.basemodule.utils.PageStayTimeManager
import com.zenlemex.chatapp.model.ChatMainViewModel
import tv.zenlemex.core.log.Logger

/**
 * 页面停留时间上报器
 * 实现StayTimeReporter接口，负责上报数据
 */
class PageStayTimeReporter(private val context: Context) : PageStayTimeManager.StayTimeReporter {

    /**
     * Null when the context isn't a ViewModelStoreOwner, or after release.
     */
    private var viewModel: ChatMainViewModel? = null

    init {
        // 获取ViewModel
        val activity = context as? ViewModelStoreOwner
        if (activity != null) {
            // Scoped to the owning activity, so it is the same ChatMainViewModel instance that the
            // activity's other users get.
            viewModel = ViewModelProvider(activity)[ChatMainViewModel::class.java]
        }
    }

    override fun reportStayTime(targetId: String?) {
        // No report is sent while ChatCallManger says a call room is active.
        if (ChatCallManger.getInstance().isInRoom) {
            return
        }
        Logger.e("TimerSys", "准备上报页面停留时间，targetId = ${targetId ?: "无"}")
        // 执行上报
        viewModel?.reportAutoCallStart(targetId)
            ?: run {
                // Reached when the context had no ViewModelStore or release has run.
                Logger.i("TimerSys", "无法进行上报：ViewModel未初始化")
            }
    }

    /**
     * 获取lifecycleOwner
     */
    private fun getLifecycleOwner(): LifecycleOwner? {
        // 从context中获取lifecycleOwner
        return context as? LifecycleOwner
    }

    /**
     * 释放资源
     */
    fun release() {
        // Drops the reference so later reports only log; the ViewModel itself stays alive with its
        // owner.
        viewModel = null
    }
}
