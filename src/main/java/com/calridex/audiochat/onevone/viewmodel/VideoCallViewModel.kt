/*
 * Holds the UI state of the one-to-one video call page, exposing LiveData for the headset, gift
 * panel, small window, voice and wait-tip text, while camera switches are forwarded to
 * CallManager. On creation, an Rx interval cycles dot text every second and, every six ticks,
 * publishes a random configured tip until the tips run out. A separate java.util.Timer runs a
 * 3-2-1-0 countdown through startTimer, and onCleared stops both timers.
 */
package com.calridex.audiochat.onevone.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lormedex.calridex.common.RxSchedulers
import com.calridex.audiochat.onevone.common.CallManager
import com.gj.basemodule.model.LocalBean
import com.google.gson.Gson
import com.zenlemex.login.model.MFConfig
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import tv.zenlemex.core.log.Logger

/**
 * 视频通话/非接听页面 viewModel
 */
class VideoCallViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * 是否小窗展示对方的画面
     */
    var isPreviewInSmall: Boolean = true

    /**
     * 耳机插拔状态
     */
    private var _isHeadsetPlugin = MutableLiveData<Boolean>()
    val headsetPlugin: LiveData<Boolean> = _isHeadsetPlugin

    /**
     * 礼物面板开关状态
     */
    private val _giftPanelOpen = MutableLiveData<Boolean>()
    val giftPanelOpen: LiveData<Boolean> = _giftPanelOpen

    /**
     * 充值状态
     */
    var feeMsg: String? = null

    /**
     * 是否显示小窗
     */
    private var _smallCallViewState = MutableLiveData<Boolean>()
    val smallCallViewState: LiveData<Boolean> = _smallCallViewState

    /**
     * 语音开
     */
    private var _voiceUp = MutableLiveData<Boolean>()
    /**
     * Reads fall back to false until a value is set. Writes go through LiveData.value, so they
     * must happen on the main thread.
     */
    var isVoiceUp: Boolean
        get() = _voiceUp.value ?: false
        set(value) {
            _voiceUp.value = value
        }

    fun getVoiceUp(): LiveData<Boolean> = _voiceUp

    /**
     * 展示icon提示
     */
    var toastMsg: MutableLiveData<String> = MutableLiveData()

    /**
     * 正在连接提示语的提出
     */
    var tips: String? = null

    /**
     * 等待中的动画
     */
    private val dots = listOf<String>(".", "..", "...")

    /**
     * 等待中提示语
     */
    private val _waitTips = MutableLiveData<String>()
    val waitTips: LiveData<String> = _waitTips

    /**
     * Built on first use, which is tick 0 of the interval, two seconds after creation. It parses
     * the local base-info file as LocalBean and copies videoTips into a mutable list so shown tips
     * can be removed. It is null when the file or its tips are absent.
     */
    private val waitingTips: MutableList<String>? by lazy {
        val cfg = Gson().fromJson(
            MFConfig.getInstance().localBaseInfoFile?.readText(),
            LocalBean::class.java
        )
        (cfg?.videoTips)?.toMutableList()
    }

    /**
     * 动画变化
     */
    private val _currentWaitTips = MutableLiveData<String>()
    val currentWaitTips: LiveData<String> = _currentWaitTips

    private var timerDisposable: Disposable? = null

    /**
     * The new value is pushed to CallManager's render switch on every assignment, even when
     * unchanged.
     */
    var isCameraEnable: Boolean = true
        set(value) {
            field = value
            CallManager.getInstance().setRenderEnabled(field)
        }

    /**
     * 是否是前置摄像头
     */
    var isFrontCamera: Boolean = CallManager.getInstance().isFrontCamera
        get() = CallManager.getInstance().isFrontCamera
        set(value) {
            // The getter always asks CallManager, so this stored field does not decide what reads
            // return.
            field = value
            CallManager.getInstance().isFrontCamera = field
        }

    /**
     * 切换到后台接听的UI隐藏处理
     */
    var isCallOutOnBackground: Boolean = false

    /**
     * This is reset to 3 each time startTimer begins a countdown.
     */
    private var totalTime: Int = 3

    /**
     * isRemoteVideoMuted reports the inverse of this flag.
     */
    var isOtherCameraEnable: Boolean = true

    /**
     * The wait-tip interval is disposed here, and a countdown Timer that is still running is
     * cancelled.
     */
    override fun onCleared() {
        super.onCleared()
        stopTimer()
        timerDisposable?.dispose()
        timerDisposable = null
    }

    init {
        //文案切换
        timerDisposable = Observable.interval(2, 1, TimeUnit.SECONDS)
            .subscribeOn(RxSchedulers.io)
            .observeOn(RxSchedulers.ui)
            .subscribe {
                // The tick is mapped onto the three dot strings. For example, tick 4 gives 4 % 3 =
                // 1, which is "..".
                _currentWaitTips.value = dots[(it % dots.size).toInt()]
                // Ticks 0, 6, 12 and so on swap the tip, so each tip stays for six seconds.
                if (it % 6 == 0L) {
                    if (!waitingTips.isNullOrEmpty()) {
                        waitingTips?.apply {
                            // Removing the tip means each one is shown at most once, in random
                            // order.
                            this.removeAt(Random.nextInt(this.size)).let { tip ->
                                _waitTips.value = tip
                            }
                        }
                    } else {
                        // At the first multiple-of-six tick with no tips left, the interval ends,
                        // so the dot animation stops too.
                        timerDisposable?.dispose()
                        timerDisposable = null
                    }
                }
            }
    }

    /**
     * 耳机插拔监听
     */
    fun onHeadsetStateChanged(pluginIn: Boolean) {
        _isHeadsetPlugin.value = pluginIn
    }


    /**
     * 打开礼物面板
     */
    fun openGiftPanel() {
        _giftPanelOpen.value = true
    }

    /**
     * 打开小窗
     */
    fun smallCallView() {
        _smallCallViewState.value = true
    }

    /**
     * 语音开
     */
    fun onVoiceUp(isVoiceUp: Boolean) {
        _voiceUp.value = isVoiceUp
    }


    /**
     * 等待计时器
     */
    private var mTimer:Timer ?= null

    /**
     * 定时器的执行
     */
    fun startTimer(listener:(Int)->Unit){
        // Any earlier countdown is cancelled first, so a restart never leaves two timers calling
        // the listener.
        stopTimer()
        totalTime = 3
        Logger.error("VideoCallViewModel","开始倒计时")
        mTimer = Timer()
        mTimer?.schedule(object : TimerTask() {
            override fun run() {
                // Runs on the Timer's background thread, not the main thread. It delivers 3, 2, 1
                // and 0 at 0, 1, 2 and 3 seconds.
                listener(totalTime)
                totalTime--
                if(totalTime < 0 ){
                    // After 0 is delivered, totalTime becomes -1 and the task cancels its own
                    // timer.
                    stopTimer()
                }
            }
        }, 0, 1000)
    }


    /**
     * When no timer exists, this only logs. Nulling the field lets the next startTimer create a
     * fresh Timer, since a cancelled one cannot schedule again.
     */
    fun stopTimer(){
        Logger.error("VideoCallViewModel","停止倒计时")
        mTimer?.cancel()
        mTimer?.purge()
        mTimer = null
    }

    /**
     * Set when the call page opens on a call that was already running, for example back from the
     * floating window; the running page closes the camera once and clears it again.
     */
    var isCallRunning: Boolean = false

    /**
     * Kept apart from isCameraEnable, and setting it does not reach CallManager.
     */
    private var cameraOn: Boolean = true

    /**
     * Whether the local camera is on in the running video call.
     */
    fun isCameraOn(): Boolean = cameraOn

    fun setCameraOn(on: Boolean) {
        cameraOn = on
    }

    /**
     * The other side has turned its camera off.
     */
    fun isRemoteVideoMuted(): Boolean = !isOtherCameraEnable
}
