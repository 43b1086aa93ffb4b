/*
 * Runs a voice-recording screen: the user reads a text template picked at random, records up to 30
 * seconds of audio, plays it back and uploads it. One field, recordState, changed only through
 * refreshRecordState, decides both what the main button does and which views are shown. The view
 * model does the recording, playback and upload, and reports back through LiveData: templates,
 * playStart, playFinish, uploadFinish and audioStatus. Two Rx clocks drive the on-screen time,
 * recordDisposable while recording and playDisposable while playing, and starting either one first
 * cancels both. The audio status stored in UserInfoConfig picks the starting state, and a finished
 * upload is handed back to the caller as the activity result.
 */
package com.zenlemex.chatapp.record

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.lormedex.calridex.common.DialogUtils
import com.lormedex.calridex.common.RxSchedulers
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.utils.TimeFormatUtils
import com.zenlemex.chatapp.record.model.RecordState
import com.zenlemex.chatapp.record.model.RecordVoiceTemplate
import com.gyf.immersionbar.ImmersionBar
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_voice_record.*
import tv.zenlemex.core.util.UiUtils
import java.util.concurrent.TimeUnit

/**
 * 录音页面
 */
@Route(path = "/chat/RecordVoiceActivity")
class RecordVoiceActivity : BaseMFragmentActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_voice_record
    }

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .titleBar(R.id.topView, false)
            .navigationBarColor(R.color.white)
            .transparentStatusBar()
            .init()
    }
    private lateinit var viewModel: com.zenlemex.chatapp.record.viewmodel.RecordVoiceViewModel
    /**
     * Holds the templates from the last viewModel.templates delivery; refreshCardView and the
     * refresh button pick from it at random.
     */
    private lateinit var items: MutableList<RecordVoiceTemplate>

    /**
     * Playback clock, disposed on pause, reset, play finish and before any new clock starts.
     */
    private var playDisposable: Disposable? = null
    private var recordDisposable: Disposable? = null

    private var progressBar: AlertDialog? = null
    /**
     * True only between startRecordTimerTask and stopRecordTimer; onStop uses it to throw away a
     * recording left unfinished.
     */
    private var recording = false

    /**
     * Set by resetRecord; while true, initViews leaves the state alone, so the stored audio status
     * cannot replace a re-record in progress.
     */
    var readyRecording = false

    //已播放的毫秒数
    private var playCDTimeMilliseconds: Long = 0
    /**
     * Length in whole seconds, set each tick by the recording clock or from the stored
     * audioLength; it sets the playback clock length and the value sent by upload.
     */
    private var recordTime: Long = 0
    /**
     * Every button action and view setup branches on this; write it only through
     * refreshRecordState.
     */
    private var recordState: RecordState = RecordState.READY

    /**
     * The view model is created here, before initData registers its observers, and items starts
     * empty so the refresh button does nothing until templates arrive.
     */
    override fun initPreferences() {
        viewModel = ViewModelProvider(viewModelStore,
                ViewModelProvider.AndroidViewModelFactory(this.application)
        ).get(com.zenlemex.chatapp.record.viewmodel.RecordVoiceViewModel::class.java)

        items = java.util.ArrayList()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Each delivery replaces the whole list and shows one template picked at random.
        viewModel.templates.observe(this, androidx.lifecycle.Observer {
            items.run {
                clear()
                addAll(it)
            }
            refreshCardView(items[(0 until items.size).random()])
        })

        viewModel.loadTemplates()

        // The loading dialog closes on any delivery, but only a non-null value marks the upload
        // done and updates the locally stored status and length.
        viewModel.uploadFinish.observe(this, androidx.lifecycle.Observer {
            hideLoading()

            it?.also {
                UiUtils.showToastRes(R.string.record_upload_sucess)
                refreshRecordState(RecordState.UPLOADED)

                // Status 0 is the value initViews treats as an uploaded recording, so the screen
                // reopens in UPLOADED.
                UserInfoConfig.getInstance().audioStatus = 0
                UserInfoConfig.getInstance().audioLength = recordTime.toInt()
            }
        })


        // Clearing the played milliseconds makes the next playback clock start from zero rather
        // than resume.
        viewModel.playFinish.observe(this, androidx.lifecycle.Observer {
            playCDTimeMilliseconds = 0
            playDisposable?.dispose()
            refreshRecordState(RecordState.FINISH_PLAY)
        })
        // The playback clock starts only once the view model reports that playback began, so the
        // time shown follows the audio.
        viewModel.playStart.observe(this, androidx.lifecycle.Observer {
            startPlayCountDownTimer()
        })

        viewModel.init()
        // Each server status is copied into UserInfoConfig and initViews runs again to pick the
        // matching state.
        viewModel.audioStatus.observe(this, androidx.lifecycle.Observer {
            UserInfoConfig.getInstance().audioStatus = it.audioStatus
            UserInfoConfig.getInstance().audioLength = it.audioLength
            UserInfoConfig.getInstance().audioUrl = it.audioUrl
            initViews()
        })
    }

    /**
     * Playback stops without moving to PAUSE; if an upload finished, its value goes back to the
     * caller as the "result" extra with RESULT_OK.
     */
    override fun finish() {
        pausePlayback(false)

        if (viewModel.uploadFinish.value != null) {
            val it = Intent()
            it.putExtra("result", viewModel.uploadFinish.value)
            setResult(Activity.RESULT_OK, it)
        }
        super.finish()
    }

    /**
     * Picks the state from the stored status unless a re-record has begun. Example: audioStatus 0
     * with audioLength 15 sets recordTime 15, then FINISH_RECORD shows the finish group and
     * UPLOADED hides the finish button and shows the audit text. Status 1 goes to FINISH_AUDIT;
     * otherwise an unuploaded recording stays in FINISH_RECORD and anything else returns to READY.
     */
    override fun initViews() {
        if (!readyRecording) {
            when {
                UserInfoConfig.getInstance().audioStatus == 0 -> {
                    recordTime = UserInfoConfig.getInstance().audioLength.toLong()
                    playCDTimeMilliseconds = 0
                    refreshRecordState(RecordState.FINISH_RECORD)
                    refreshRecordState(RecordState.UPLOADED)
                }
                UserInfoConfig.getInstance().audioStatus == 1 -> {
                    recordTime = UserInfoConfig.getInstance().audioLength.toLong()
                    playCDTimeMilliseconds = 0
                    refreshRecordState(RecordState.FINISH_AUDIT)
                }
                recordState == RecordState.FINISH_RECORD -> {
                    refreshRecordState(RecordState.FINISH_RECORD)
                }
                else -> {
                    refreshRecordState(RecordState.READY)
                }
            }
        }
    }

    override fun initListeners() {
        ivLeftImage.setOnClickListener {
            finish()
        }

        // One button whose action follows recordState: start from READY, stop while RECORDING,
        // pause while PLAY, and play in every other state.
        btnConfirm.setOnClickListener {
            when (recordState) {
                RecordState.READY -> {
                    //语音通话中时无法录制
                    val callManager = com.calridex.audiochat.onevone.common.ChatCallManger.getInstance()
                    // Recording is refused while a voice call is connected; otherwise it waits for
                    // the microphone permission.
                    if (callManager.isConnected) {
                        UiUtils.showToastRes(R.string.calling_please_again_later)
                    } else {
                        requestAudioPermission()
                    }
                }
                RecordState.RECORDING -> {
                    stopRecordTimer()
                }
                RecordState.FINISH_RECORD,
                RecordState.FINISH_PLAY -> {
                    startPlay()
                }
                RecordState.PLAY -> {
                    pausePlayback(true)
                }
                RecordState.PAUSE -> {
                    startPlay()
                }
                RecordState.UPLOADED -> {
                    startPlay()
                }
                RecordState.FINISH_AUDIT -> {
                    startPlay()
                }
            }
        }

        btnReRecord.setOnClickListener {
            // Repeated taps in quick succession are ignored so reset and upload do not run twice.
            if (UiUtils.isRapidCall()) {
                return@setOnClickListener
            }
            resetRecord()
        }

        btnFinish.setOnClickListener {
            if (UiUtils.isRapidCall()) {
                return@setOnClickListener
            }
            recordFinish()
        }

        btnRefresh.setOnClickListener {
            if (items.isNotEmpty()) {
                // Any template in the list may be chosen.
                refreshCardView(items[(0 until items.size).random()])
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Leaving the screen during a recording discards it and returns to READY; playback is paused;
     * initViews then reapplies the stored status.
     */
    override fun onStop() {
        if (recording) {
            recording = false

            recordDisposable?.dispose()
            viewModel.stopRecord()

            refreshRecordState(RecordState.READY)
        }
        if (recordState == RecordState.PLAY) {
            pausePlayback(true)
        }

        initViews()

        super.onStop()
    }

    //刷新内容卡片
    private fun refreshCardView(it: RecordVoiceTemplate) {
        // Template text stores line breaks as a literal backslash-n, which is turned into real
        // line breaks before it is compared and shown.
        val lastText = tvContent.text
        val currentText = it.getContent()?.replace("\\n", "\n")
        // Picks again when the new text equals the text on screen and another template exists.
        // When every other template has the same text, this recurses without end.
        if (lastText?.equals(currentText)!! && items.size > 1) {
            refreshCardView(items[(0 until items.size).random()])
            return
        }

        tvDesTitle.text = it.getTitle()
        tvContent.text = currentText
        tvDescription.text = it.getDescription()
    }

    //重置录音、播放
    private fun resetRecord() {
        // Stops the playback clock, sets the time to zero and cancels the recording in the view
        // model; readyRecording keeps initViews from restoring the stored status afterwards.
        playDisposable?.dispose()
        updateTime(0)
        viewModel.cancelRecord()
        readyRecording = true
        refreshRecordState(RecordState.READY)
    }

    //暂停播放
    private fun pausePlayback(pause: Boolean) {
        // playCDTimeMilliseconds is kept, so the next playback clock counts on from where it
        // stopped; pause false stops playback without changing the state, as finish needs.
        playDisposable?.dispose()
        viewModel.resetRecord()
        if (pause) {
            refreshRecordState(RecordState.PAUSE)
        }
    }

    //开始播放
    private fun startPlay() {
        viewModel.startPlay()
        refreshRecordState(RecordState.PLAY)
    }

    //完成录制
    private fun recordFinish() {
        // Any playback is stopped before the upload. A loading dialog stays open until
        // uploadFinish delivers a value.
        pausePlayback(true)

        // Starts the upload with the length in whole seconds; the result arrives through
        // uploadFinish.
        showLoading()
        viewModel.upload(recordTime.toInt())
    }

    //显示加载框
    private fun showLoading() {
        progressBar = DialogUtils.createProgressDialog(this)
    }

    //隐藏加载框
    private fun hideLoading() {
        // Dismisses only a dialog still showing, so a repeated uploadFinish delivery does nothing.
        progressBar?.run {
            if (isShowing)
                dismiss()
        }
    }

    //请求录音权限
    private fun requestAudioPermission() {
        // Recording starts only from onGranted; a denial leaves the screen in READY, and the
        // rationale shows a toast then continues the request.
        com.yanzhenjie.permission.AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.RECORD_AUDIO)
                .onGranted {
                    //获取动态权限成功
                    startRecordTimerTask()
                }
                .onDenied { }
                .rationale { _, _, executor -> UiUtils.showToast("需要获取您的录音权限，以正常使用录制音频功能"); executor.execute() }
                .start()
    }

    //刷新录制状态
    private fun refreshRecordState(state: RecordState) {
        // Every branch stores the new state except FINISH_PLAY, which is ignored while in READY so
        // a late play-finish after a reset cannot leave READY.
        when (state) {
            RecordState.READY -> {
                recordState = state

                btnConfirm.setBackgroundResource(R.drawable.bg_record_recording_selector)
                tvConfirmText.text = getString(R.string.record_ready)

                svgaPlaying.visibility = View.GONE
                svgaRecording.visibility = View.GONE
                groupFinish.visibility = View.GONE
                tvAudit.visibility = View.GONE
                btnFinish.visibility = View.GONE
                tvFinish.visibility = View.GONE

                updateTime(0)
            }
            RecordState.RECORDING -> {
                recordState = state

                tvTime.visibility = View.VISIBLE
                svgaRecording.visibility = View.VISIBLE
                svgaPlaying.visibility = View.GONE
                svgaRecording.startAnimation()
                tvConfirmText.text = getString(R.string.recording)

                groupFinish.visibility = View.GONE
                btnConfirm.setBackgroundResource(R.drawable.btn_voice_stop_selector)
            }
            RecordState.FINISH_RECORD -> {
                recordState = state
                tvConfirmText.text = getString(R.string.record_play)

                svgaRecording.stopAnimation()
                svgaRecording.visibility = View.GONE
                svgaPlaying.visibility = View.GONE

                btnConfirm.setBackgroundResource(R.drawable.bg_record_play_selector)
                groupFinish.visibility = View.VISIBLE
                btnFinish.visibility = View.VISIBLE
                tvFinish.visibility = View.VISIBLE
            }
            RecordState.PLAY -> {
                recordState = state
                tvConfirmText.text = getString(R.string.record_pause)

                groupFinish.visibility = View.VISIBLE
                btnConfirm.setBackgroundResource(R.drawable.bg_record_pause_selector)

                svgaPlaying.visibility = View.VISIBLE
                svgaPlaying.startAnimation()
                svgaRecording.visibility = View.GONE
            }
            RecordState.PAUSE -> {
                recordState = state
                // A visible finish button means the recording is not yet uploaded, which chooses
                // between the two play labels.
                if (btnFinish.isShown) {
                    tvConfirmText.text = getString(R.string.record_play)
                } else {
                    tvConfirmText.text = getString(R.string.record_play2)
                }

                svgaPlaying.visibility = View.GONE
                groupFinish.visibility = View.VISIBLE

                svgaPlaying.stopAnimation()
                btnConfirm.setBackgroundResource(R.drawable.bg_record_play_selector)
            }
            RecordState.FINISH_PLAY -> {
                // Example: resetRecord sets READY, then the view model's playFinish arrives; this
                // guard keeps the READY views unchanged.
                if (recordState != RecordState.READY) {
                    recordState = state
                    if (btnFinish.isShown) {
                        tvConfirmText.text = getString(R.string.record_play)
                    } else {
                        tvConfirmText.text = getString(R.string.record_play2)
                    }
                    updateTime(recordTime)

                    groupFinish.visibility = View.VISIBLE
                    btnConfirm.setBackgroundResource(R.drawable.bg_record_play_selector)

                    svgaPlaying.visibility = View.VISIBLE
                    svgaPlaying.stopAnimation()
                    svgaRecording.visibility = View.GONE
                }
            }
            // Hides the finish button so an uploaded recording cannot be sent again, and shows the
            // audit text with the stored length.
            RecordState.UPLOADED -> {
                recordState = state
                tvConfirmText.text = getString(R.string.record_play2)

                svgaRecording.stopAnimation()
                btnConfirm.setBackgroundResource(R.drawable.bg_record_play_selector)
                groupFinish.visibility = View.VISIBLE

                svgaRecording.visibility = View.GONE
                svgaPlaying.visibility = View.GONE

                btnFinish.visibility = View.GONE
                tvFinish.visibility = View.GONE
                tvAudit.visibility = View.VISIBLE
                tvTime.visibility = View.VISIBLE
                updateTime(recordTime)
            }
            // Same as UPLOADED except that the audit text is hidden.
            RecordState.FINISH_AUDIT -> {
                recordState = state
                tvConfirmText.text = getString(R.string.record_play2)

                svgaRecording.stopAnimation()
                btnConfirm.setBackgroundResource(R.drawable.bg_record_play_selector)
                updateTime(recordTime)

                groupFinish.visibility = View.VISIBLE

                svgaRecording.visibility = View.GONE
                svgaPlaying.visibility = View.GONE

                btnFinish.visibility = View.GONE
                tvFinish.visibility = View.GONE
                tvAudit.visibility = View.GONE
            }
        }
    }

    /**
     * Both clocks are also bound to ON_DESTROY through AutoDispose.
     */
    override fun onDestroy() {
        super.onDestroy()
        recordDisposable?.dispose()
    }

    //更新录制时间
    private fun updateTime(timeSecond: Long) {
        // Takes whole seconds; callers divide playback milliseconds by 1000 first.
        tvTime.text = TimeFormatUtils.formatSeconds(timeSecond)
    }

    //播放的计时器
    private fun startPlayCountDownTimer() {
        playDisposable?.dispose()
        recordDisposable?.dispose()

        updateTime(playCDTimeMilliseconds / 1000)
        // Counts 10 ms ticks only for the time left, so playback resumes from
        // playCDTimeMilliseconds. Example: recordTime 12 s with 3000 ms played gives (12000 - 3000)
        // / 10 = 900 ticks, which is 9 s of 10 ms steps.
        playDisposable = Observable.intervalRange(0L, (recordTime * 1000 - playCDTimeMilliseconds) / 10, 10, 10, TimeUnit.MILLISECONDS)
            .compose(RxSchedulers.applySchedulers())
            .doOnNext {
                // Each 10 ms tick adds to the played time, capped at the recording length so the
                // display never passes it. Example: recordTime 12 caps at 12000 ms, shown as 12 s.
                playCDTimeMilliseconds += 10
                if (playCDTimeMilliseconds > recordTime * 1000) {
                    playCDTimeMilliseconds = recordTime * 1000
                }
                updateTime(playCDTimeMilliseconds / 1000)
                com.orhanobut.logger.Logger.d("播放中。。。倒计时：$playCDTimeMilliseconds")
            }
            .doOnComplete {
                // Reaching the end clears the played time, so the next play starts again from
                // zero.
                playCDTimeMilliseconds = 0
                com.orhanobut.logger.Logger.d("播放中。。。完成：$playCDTimeMilliseconds")
                refreshRecordState(RecordState.FINISH_PLAY)
            }
            .`as`(AutoDispose.autoDisposable<Long>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe()
    }

    //录制时长倒计时任务
    private fun startRecord() {
        recordDisposable?.dispose()
        playDisposable?.dispose()

        // Emits 0 at once and then one value per second up to 30, 31 values in all, so recordTime
        // is the seconds elapsed; after 30 the clock completes and stops the recording itself.
        recordDisposable = Observable.intervalRange(0L, 31L, 0L, 1L, TimeUnit.SECONDS)
            .compose(RxSchedulers.applySchedulers())
            .doOnNext {
                recordTime = it
                com.orhanobut.logger.Logger.d("录制中。。。 录制时间：$recordTime")
                updateTime(it)
            }
            .doOnComplete {
                stopRecordTimer()
                com.orhanobut.logger.Logger.d("完成了，，，，录制时间：$recordTime")
            }
            .`as`(AutoDispose.autoDisposable<Long>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe()
    }

    //开始录制
    private fun startRecordTimerTask() {
        // The view model starts recording before the clock and the RECORDING views, and the
        // recording flag is set last.
        viewModel.startRecord()
        startRecord()
        refreshRecordState(RecordState.RECORDING)
        recording = true
    }

    //结束录制
    private fun stopRecordTimer() {
        // playCDTimeMilliseconds is cleared so playback of the new recording starts from zero.
        recording = false
        playCDTimeMilliseconds = 0
        recordDisposable?.dispose()

        // Recordings under 5 seconds are dropped. Example: stopping on tick 4 leaves recordTime 4,
        // so the view model stops and the screen returns to READY with a toast.
        if (recordTime < 5) {
            viewModel.stopRecord()
            refreshRecordState(RecordState.READY)
            UiUtils.showToastRes(R.string.record_no_5s)
            return
        }

        // A long enough recording goes through viewModel.pausePlay, not stopRecord, and the screen
        // shows FINISH_RECORD with the finish button.
        viewModel.pausePlay()
        refreshRecordState(RecordState.FINISH_RECORD)
    }

    /**
     * Opens the screen for a result; finish sets RESULT_OK with the "result" extra only after an
     * upload finished.
     */
    companion object Launcher {
        @JvmStatic
        fun actionStart(activity: Activity, requestCode: Int) {
            val it = Intent(activity, RecordVoiceActivity::class.java)
            activity.startActivityForResult(it, requestCode)
        }
    }
}
