/*
 * Runs one shared one-second tick and fires a callback once a target second is reached: first at
 * TimerSettingsHelper.getFirstTimerTrigger(), then every timerInterval seconds after the last
 * firing. A single-thread scheduled executor calls executeUnifiedTimerTask each second. That
 * method advances secondsFromStart on the executor thread, then posts the per-second callback and
 * the target check to the UI thread of the current top Activity. startTimer schedules nothing
 * unless auto-call is enabled, the user is not female, timerEnabled is on and a task callback is
 * set. pauseTimer and resumeTimer cancel and reschedule the tick while keeping the count, and
 * stopTimer clears it. When the top Activity matches the pause list, a reached target is still
 * recorded but the callback is skipped.
 */
package com.gj.basemodule.utils

import com.gj.basemodule.BaseApp
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.base.WebUrlProvider
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.basemodule.model.UserInfoConfig
import tv.zenlemex.core.log.Logger
import java.util.HashSet
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 定时器管理类
 * 用于管理自动拨打功能的定时器，支持定时器的暂停、开始、恢复操作
 * 
 * 使用示例：
 * ```
 * // 获取单例实例
 * val timerManager = TimerManager.getInstance()
 * 
 * // 设置定时器间隔（秒）
 * timerManager.setInterval(180)
 * 
 * // 添加暂停拨打的Activity类名
 * timerManager.addPauseActivity("VideoCallActivity")
 * timerManager.addPauseActivity("VideoMatchingActivity")
 * 
 * // 设置定时任务执行回调
 * timerManager.setTimerTaskCallback(object : TimerManager.TimerTaskCallback {
 *     override fun onTimerTriggered() {
 *         // 定时器触发时执行的逻辑
 *         // 这里可以执行拨打电话、发送消息等操作
 *     }
 * })
 * 
 * // 设置秒级回调（可选，用于调试）
 * timerManager.setTimerSecondCallback(object : TimerManager.TimerSecondCallback {
 *     override fun onSecondTick(seconds: Int) {
 *         // 每秒触发，可用于更新UI或调试
 *     }
 * })
 * 
 * // 当Activity进入前台时恢复定时器
 * override fun onResume() {
 *     super.onResume()
 *     timerManager.resumeTimer()
 * }
 * 
 * // 当Activity进入后台时暂停定时器
 * override fun onPause() {
 *     super.onPause()
 *     timerManager.pauseTimer()
 * }
 * 
 * // 在Activity销毁时清理资源
 * override fun onDestroy() {
 *     super.onDestroy()
 *     timerManager.destroy()
 * }
 * ```
 */
class TimerManager private constructor() {

    companion object {
        private const val TAG = "TimerSys"
        
        // 默认定时器间隔（秒）
        private val DEFAULT_TIMER_INTERVAL = 180

        /**
         * Volatile, so a thread that reads INSTANCE outside the lock sees a fully built instance.
         */
        @Volatile
        private var INSTANCE: TimerManager? = null

        /**
         * 获取单例实例
         */
        @JvmStatic
        fun getInstance() = INSTANCE
            ?: synchronized(this) {
                // Checking again inside the lock stops two threads that both saw null from
                // creating two managers.
                INSTANCE
                    ?: TimerManager().also { INSTANCE = it }
            }
    }

    // 线程池
    private var scheduledExecutorService: ScheduledExecutorService? = null
    
    // 定时任务
    private var timerFuture: ScheduledFuture<*>? = null
    
    // 定时器状态
    private var isTimerStarted = false
    /**
     * Set only by pauseTimer and cleared by resumeTimer or stopTimer; while it is true, a tick
     * that still runs returns before counting.
     */
    private var isPaused = false
    /**
     * Count saved by pauseTimer and written back to secondsFromStart by resumeTimer.
     */
    private var pausedAtSeconds = 0
    private var secondsFromStart = 0 // 定时器启动后经过的秒数
    /**
     * Value of secondsFromStart when the last target was reached, whether or not the callback ran;
     * the next target is this plus timerInterval.
     */
    private var lastTaskExecutionTime = 0 // 上次任务执行时间
    /**
     * Read again on every tick, so a change made through setInterval applies to the next target
     * without a restart.
     */
    private var timerInterval = DEFAULT_TIMER_INTERVAL // 定时器间隔（秒）
    
    // 暂停拨打的Activity类名集合
    private val pauseTimerActivities = HashSet<String>()
    
    // 首次启动标志
    private var isFirstStart = true

    // 定时任务触发时的回调
    private var timerTaskCallback: TimerTaskCallback? = null
    
    // 定时器秒级回调 - 每秒触发
    private var timerSecondCallback: TimerSecondCallback? = null

    /**
     * 定时任务回调接口
     */
    interface TimerTaskCallback {
        /**
         * 定时器触发时执行的回调方法
         */
        fun onTimerTriggered()
    }

    /**
     * 定时器秒级回调接口
     */
    interface TimerSecondCallback {
        
        /**
         * 每秒触发的回调方法
         * @param seconds 定时器启动后经过的秒数
         */
        fun onSecondTick(seconds: Int)
    }

    /**
     * The executor exists from construction; startTimer and resumeTimer recreate it only if
     * destroy or a shutdown left it null or shut down.
     */
    init {
        // 初始化时创建线程池
        initExecutorService()
    }

    /**
     * 设置定时器间隔时间（秒）
     * @param interval 间隔时间（秒）默认180
     */
    fun setInterval(interval: Int): TimerManager {
        // There is no range check. With 0, the target equals lastTaskExecutionTime, so after the
        // first firing each tick that reaches the UI thread fires again.
        this.timerInterval = interval
        Logger.debug(TAG, "setInterval: -------定时器间隔为：---------$timerInterval")
        return this
    }
    
    /**
     * 添加一个需要暂停拨打的Activity类名
     * @param activityClassName Activity类名
     */
    fun addPauseActivity(activityClassName: String): TimerManager {
        // Entries may be full or simple class names, since isActivityInPauseList tries both;
        // adding a name twice has no effect.
        pauseTimerActivities.add(activityClassName)
        return this
    }

    /**
     * 设置一组需要暂停拨打的Activity类名
     * @param activityClassNames Activity类名集合
     */
    fun addPauseActivities(activityClassNames: Set<String>): TimerManager {
        pauseTimerActivities.addAll(activityClassNames)
        return this
    }
    
    /**
     * 移除需要暂停拨打的Activity类名
     * @param activityClassName Activity类名
     */
    fun removePauseActivity(activityClassName: String): TimerManager {
        pauseTimerActivities.remove(activityClassName)
        return this
    }
    
    /**
     * 清空需要暂停拨打的Activity类名集合
     */
    fun clearPauseActivities(): TimerManager {
        pauseTimerActivities.clear()
        return this
    }

    /**
     * 设置定时任务执行的回调
     */
    fun setTimerTaskCallback(callback: TimerTaskCallback): TimerManager {
        this.timerTaskCallback = callback
        return this
    }

    /**
     * 设置定时器秒级回调
     * @param callback 秒级回调接口
     */
    fun setTimerSecondCallback(callback: TimerSecondCallback): TimerManager {
        this.timerSecondCallback = callback
        return this
    }
    
    /**
     * 定时器每秒触发的方法
     */
    private fun executeUnifiedTimerTask() {
        // 检查定时器是否已启动且不处于暂停状态
        if (!isTimerStarted || isPaused) {
            // cancel(false) does not stop a tick that is already running, so this check makes such
            // a late tick return without counting.
            return
        }
        
        // 增加计数
        secondsFromStart++
        val currentSeconds = secondsFromStart
        Logger.debug(TAG,"定时器运行时间: $secondsFromStart" + "秒")

        // The counter has already advanced when there is no top Activity, so that second passes
        // with no callbacks; a later tick still reaches the target check.
        val activity = BaseApp.getCurrentActivityRef()?.get() ?: return
        // 获取当前Activity类名
        val activityName = activity.javaClass.name
        
        // 使用Activity上下文切换到主线程执行UI操作
        activity.runOnUiThread {

            // An exception from either callback is logged here rather than escaping from the block
            // posted to the main thread.
            try {

                // 调用秒级回调（仅在主线程中更新UI）
                timerSecondCallback?.onSecondTick(currentSeconds)
                // 执行定时任务
                timerTaskCallback?.let { callback ->

                    // 判断条件：
                    // 1. 首次启动时，需要达到首次触发时间
                    // 2. 后续执行，需要时间间隔达到间隔值
                    val targetTime = if (isFirstStart) {
                        // Used only until the first target is reached; resetTimer clears
                        // isFirstStart, so a reset timer waits a full interval instead.
                        TimerSettingsHelper.getFirstTimerTrigger()
                    } else {
                        lastTaskExecutionTime + timerInterval
                    }
                    
                    Logger.debug(TAG, "计时器状态: secondsFromStart=$secondsFromStart, targetTime=$targetTime, " +
                        "lastTaskExecutionTime=$lastTaskExecutionTime, isFirstStart=$isFirstStart")
                    
                    // The task fires once the counter reaches or passes the target. With
                    // interval 180 and a last run at second 180, the next run is at second 360.
                    if (secondsFromStart >= targetTime) {
                        // 记录本次执行时间
                        lastTaskExecutionTime = secondsFromStart
                        
                        // 标记这是第二次或以后的执行
                        isFirstStart = false
                        
                        // 检查当前Activity是否在暂停列表中
                        if (!isActivityInPauseList(activityName)) {
                            // The target was already recorded above even if this check fails. With
                            // interval 180 and target 180 reached inside a paused Activity, no
                            // callback runs and the next chance is second 360.
                            callback.onTimerTriggered()
                            
                        }
                    }

                }
            } catch (e: Exception) {
                Logger.info(TAG, "定时器任务执行异常: ${e.message ?: e.toString()}")
            }
        }
    }

    /**
     * 启动定时器
     */
    fun startTimer(): Boolean {
        // 如果自动拨打功能未启用，则不启动定时器
        if(!TimerSettingsHelper.isAutoCallEnabled()) {
            Logger.warn(TAG, "自动拨打功能未启用，无法启动定时器")
            return false
        }

        // Returns false for female users and when timerEnabled is off, without logging.
        if (UserInfoConfig.getInstance().isFemale) {
            return false
        }

        if (!AppLocalConfig.getInstance().timerEnabled) return false

        
        // 检查是否已启动，避免重复启动
        if (isTimerStarted) {
            // A second call while running returns true and keeps the current count and schedule.
            return true
        }

        // 检查回调是否已设置
        if (timerTaskCallback == null) {
            // With no task callback nothing could fire, so start is refused; after destroy the
            // callback must be set again before this succeeds.
            Logger.warn(TAG, "未设置定时任务回调，无法启动定时器")
            return false
        }

        // 重新初始化线程池（如果被关闭）
        initExecutorService()
        
        // Read once, so the null check and the shutdown check apply to the same reference.
        val executor = scheduledExecutorService
        if (executor == null || executor.isShutdown) {
            Logger.info(TAG, "定时器线程池初始化失败，无法启动定时器")
            return false
        }

        try {
            // 重置计数
            secondsFromStart = 0
            // isFirstStart is not reset. If the first trigger has already fired, a restart with
            // interval 180 fires at second 180.
            lastTaskExecutionTime = 0
            // 使用1秒的固定间隔启动定时器
            timerFuture = scheduledExecutorService?.scheduleAtFixedRate({
                executeUnifiedTimerTask()
            }, 0, 1, TimeUnit.SECONDS)
            
            isTimerStarted = true
            isPaused = false

            return true
        } catch (e: Exception) {
            Logger.info(TAG, "启动定时器失败: ${e.message ?: e.toString()}")
            // 确保清理资源
            timerFuture?.cancel(false)
            timerFuture = null
            isTimerStarted = false
            return false
        }
    }

    /**
     * 恢复定时器
     * @return 恢复是否成功
     */
    fun resumeTimer(): Boolean {
        Logger.debug(TAG, "resumeTimer: ")
        
        // 如果定时器处于暂停状态，则恢复它
        if (!isPaused) {
            // Only a timer that is both started and paused can be resumed; after stopTimer this
            // returns false and startTimer is needed.
            return false
        }

        // 确保定时器已启动
        if (!isTimerStarted) {
            return false
        }

        // 检查回调是否已设置
        if (timerTaskCallback == null) {
            Logger.warn(TAG, "未设置定时任务回调，无法恢复定时器")
            return false
        }

        // 恢复计数（不重置）
        secondsFromStart = pausedAtSeconds
        
        // The count comes back from pausedAtSeconds. Paused at 100, the immediate tick after
        // resuming makes it 101, so the target check continues from where it stopped.
        isPaused = false
        
        // 确保线程池存在
        initExecutorService()
        
        try {
            // 使用1秒的固定间隔恢复定时器
            timerFuture = scheduledExecutorService?.scheduleAtFixedRate({
                executeUnifiedTimerTask()
            }, 0, 1, TimeUnit.SECONDS)
            

            return true
        } catch (e: Exception) {
            Logger.info(TAG, "恢复定时器失败: ${e.message ?: e.toString()}")
            return false
        }
    }

    /**
     * 暂停定时器
     */
    fun pauseTimer() {
        Logger.debug(TAG, "pauseTimer: ")
        if (!isTimerStarted || isPaused) {
            // Repeated calls while already paused return here, so the first saved count is kept.
            return
        }

        // 记录暂停时的计数
        pausedAtSeconds = secondsFromStart
        isPaused = true

        // 取消当前定时任务，但不关闭线程池
        timerFuture?.let {
            if (!it.isCancelled) {
                it.cancel(false)
                timerFuture = null
            }
        }

    }

    /**
     * 判断定时器是否处于暂停状态
     * @return 定时器是否处于暂停状态
     */
    fun isTimerPaused(): Boolean {
        return isPaused
    }

    /**
     * 停止定时器
     */
    fun stopTimer() {
        // 取消定时任务
        timerFuture?.let {
            if (!it.isCancelled) {
                it.cancel(false)
                timerFuture = null
            }
        }

        // isFirstStart is kept, so once the first trigger has fired, stopping and starting again
        // does not bring back the first-trigger delay.
        isTimerStarted = false
        isPaused = false
        pausedAtSeconds = 0
        secondsFromStart = 0
        lastTaskExecutionTime = 0
    }

    /**
     * 重置定时器
     */
    fun resetTimer() {
        stopTimer()
        // With interval 180, the counter and lastTaskExecutionTime are 0 after the reset and
        // isFirstStart is false, so the next firing is at second 180. startTimer's own checks
        // still apply and may leave the timer stopped.
        isFirstStart= false //如果重置定时器，不能重新初始化第一次标识
        startTimer()
    }

    /**
     * 完全销毁定时器管理类
     */
    fun destroy() {
        stopTimer()
        
        // 尝试关闭线程池，但不等待任务完成
        val executor = scheduledExecutorService
        if (executor != null && !executor.isShutdown) {
            // shutdownNow interrupts a running tick and drops queued ones; the reference is
            // cleared so initExecutorService builds a new executor on the next start.
            executor.shutdownNow()
            scheduledExecutorService = null
        }
        
        // 释放回调引用
        timerTaskCallback = null
        // With the task callback cleared, startTimer and resumeTimer return false until
        // setTimerTaskCallback is called again.
        timerSecondCallback = null
        // pauseTimerActivities 不清空，保留配置
    }

    /**
     * 检查Activity是否在暂停列表中
     */
    private fun isActivityInPauseList(activityName: String): Boolean {
        // 1. 直接检查完整类名
        if (pauseTimerActivities.contains(activityName)) {
            return true
        }
        
        // 2. 提取简单类名并检查
        val simpleClassName = if (activityName.indexOf('.') > 0) {
            // Everything after the last dot is kept. Example: "a.b.MainActivity" becomes
            // "MainActivity".
            activityName.substring(activityName.lastIndexOf('.') + 1)
        } else {
            // A name with no dot, or one that starts with a dot, is compared as given.
            activityName
        }
        
        if (pauseTimerActivities.contains(simpleClassName)) {
            return true
        }
        
        // 3. 特殊处理UrlActivity
        if (simpleClassName == "UrlActivity") {
            // The Activity is fetched again rather than passed in, so it is whichever Activity is
            // on top when this runs on the UI thread.
            val currentActivity = BaseApp.getCurrentActivityRef()?.get()
            if (currentActivity is BaseMFragmentActivity) {
                val fragments = currentActivity.supportFragmentManager.fragments
                for (fragment in fragments) {
                    if (fragment is WebUrlProvider) {
                        val url = fragment.getWebUrl()
                        // A fragment whose URL contains the recharge chat URL constant blocks
                        // firing the same way a listed Activity does; a null URL is skipped.
                        if (url != null && url.contains(WebConstants.RECHARGE_WEB_URL_FOR_CHAT_NEW)) {
                            Logger.debug(TAG, "检测到充值页面URL: $url")
                            return true
                        }
                    }
                }
            }
        }
        
        return false
    }
    
    /**
     * 获取当前定时器状态
     */
    fun isTimerStarted(): Boolean {
        return isTimerStarted
    }
    
    /**
     * 初始化线程池
     */
    private fun initExecutorService() {
        // A new single-thread executor is made only when none exists or the old one is shut down,
        // so repeated calls reuse the same thread.
        if (scheduledExecutorService == null || scheduledExecutorService!!.isShutdown) {
            // 创建一个容量为1的线程池
            scheduledExecutorService = ScheduledThreadPoolExecutor(1)
        }
    }
}
