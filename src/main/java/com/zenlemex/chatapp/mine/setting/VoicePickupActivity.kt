/*
 * Lists the user's auto-pickup voice clips and lets them record, preview, upload, rename and
 * delete one. A presenter attached through setPresenter supplies the list, and its callbacks fill
 * a MultiTypeAdapter whose rows report taps, long presses and selections back here; each change
 * ends in a pull-to-refresh reload. Recording runs in a dialog driven by RecordState: the confirm
 * button's action depends on the current state, refreshRecordState redraws the dialog for each
 * state, and two Rx timers advance the recorded seconds and the playback position. Dialog
 * recording and playback go through RecordVoiceViewModel's LiveData, while list rows play through
 * a separate media player that reports per-row progress.
 */
package com.zenlemex.chatapp.mine.setting

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.lormedex.calridex.common.DialogUtils
import com.lormedex.calridex.common.RxSchedulers
import com.lormedex.calridex.common.player.IMediaPlayer
import com.lormedex.calridex.common.player.MediaPlayer
import com.lormedex.calridex.common.player.MediaPlayersFactory
import com.lormedex.calridex.event.ImageListEvent
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.basemodule.ui.dialog.NormalDialog
import com.gj.basemodule.utils.TimeUtils
import com.gj.rong.message.IMVoiceMsgHelper
import com.zenlemex.chatapp.callback.VoiceItemCallback
import com.zenlemex.chatapp.contract.AutoPickupListContract
import com.zenlemex.chatapp.mine.setting.viewbinder.VoiceListViewBinder
import com.zenlemex.chatapp.model.response.AutoPickupVoiceAndTextResponse
import com.zenlemex.chatapp.presenter.AutoPickupListPresenter
import com.zenlemex.chatapp.record.model.AudioUrlsBean
import com.zenlemex.chatapp.record.model.RecordState
import com.zenlemex.chatapp.record.viewmodel.RecordVoiceViewModel
import com.llanyu.yll.R
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.response.Response
import tv.zenlemex.core.util.UiUtils
import java.util.concurrent.TimeUnit

/**
 * 语音接待设置页面
 */
@Route(path = "/chat/VoicePickupActivity")
class VoicePickupActivity : BaseMFragmentActivity(), AutoPickupListContract.View {
    private lateinit var svgaParser: SVGAParser
    /**
     * The dialog views are bound by initDialogWidget each time the add-voice dialog opens.
     * refreshRecordState, and everything that calls it, can run only after that dialog has been
     * shown at least once.
     */
    private lateinit var svgaPlaying: SVGAImageView
    private lateinit var svgaRecording1: SVGAImageView
    private lateinit var svgaRecording2: SVGAImageView
    private lateinit var tvTime: TextView
    private lateinit var ivClose: ImageView
    private lateinit var btnConfirm: Button
    private lateinit var btnReRecord: Button
    private lateinit var btnFinish: Button
    private lateinit var tvConfirmText: TextView
    private lateinit var tvReRecord: TextView
    private lateinit var tvFinish: TextView
    override fun getLayoutRes(): Int = R.layout.activity_my_voice_pickup
    /**
     * Order matters here: viewModel must exist before initDialogData subscribes to its LiveData.
     * The row player is also created here because initData attaches its event listener to it
     * later.
     */
    override fun initMembers() {

        // The instance is not stored here. The presenter field is filled only through
        // setPresenter, and every presenter call is guarded with ?. so nothing is sent until it is
        // set.
        AutoPickupListPresenter(this)
        /*获取录音viewModel*/
        viewModel = ViewModelProvider(viewModelStore, ViewModelProvider.AndroidViewModelFactory(application)).get(RecordVoiceViewModel::class.java)
        // This player serves only the list rows and is separate from the view model's recorder and
        // player used inside the dialog.
        mSoundPlayManager = MediaPlayersFactory.create(mActivity.applicationContext)
        initDialogData()
    }


    /**
     * Load-more is disabled, so each load replaces the whole list. One binder is registered for
     * the response data class, and it reports its row events through the callback below.
     */
    override fun initWidgets() {

        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setEnableLoadmore(false)
        findViewById<TextView>(R.id.tvTitle).text = UiUtils.getString(R.string.my_voice_pickup)
        adapter = MultiTypeAdapter()
        adapter.register(AutoPickupVoiceAndTextResponse.AutoPickupVoiceAndTextData::class.java, VoiceListViewBinder(
                context, object : VoiceItemCallback {
            override fun onVoiceBound(url: String, holder: VoiceListViewBinder.ViewHolder) {
                // audioUrl is assigned before the in-call check, so it holds the tapped URL even
                // when playback is refused.
                this@VoicePickupActivity.audioUrl = url

                // 正在通话中，不可以播放录音
                if (ChatCallManger.getInstance().isInRoom) {
                    UiUtils.showToast(R.string.un_play_record_in_calling)
                    return
                }
                // currentPlayPosition is later compared in deleteItemDataSuccess to decide whether
                // deleting a row should touch the row player.
                currentPlayPosition = holder.adapterPosition
                // 播放录音的时候判断一下静音状态
                if (IMVoiceMsgHelper().getMusicVolume() == 0 && !AppLocalConfig.getInstance().readMuteFlag(false)) {
                    UiUtils.showToast(R.string.mute_sate)
                    AppLocalConfig.getInstance().saveMuteFlag(true, false)
                }
                playOrStopAudio(holder, url)
            }

            override fun onItemLongClick(position: Int) {
                // Long presses that isRapidCall reports within 500 ms are dropped, so a held
                // finger can't send duplicate delete requests.
                if (!UiUtils.isRapidCall(500)) {
                    showRemoveDialog(position)
                }
            }

            override fun onItemSelected(position: Int) {
                // The same 500 ms guard keeps a double selection from stacking two remarks
                // dialogs.
                if (!UiUtils.isRapidCall(500)) {
                    showEditRemarksDialog(position)
                }
            }
        }
        ))
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerViewVoice)
        recyclerView.adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerViewVoice).layoutManager = LinearLayoutManager(context)

    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvAdd).setOnClickListener {
            // The add button is debounced first, and it is also blocked during a call.
            if (UiUtils.isRapidCall()) return@setOnClickListener

            // 正在通话中，不可以播放录音
            if (ChatCallManger.getInstance().isInRoom) {
                UiUtils.showToast(R.string.un_play_record_in_calling)
                return@setOnClickListener
            }
            // addStatus comes from the last list response. 1 asks for the microphone and then
            // opens the recording dialog, 2 and 3 only show a toast, and any other value does
            // nothing.
            when (addStatus) {
                1 -> {
                    requestAudioPermission(showDialogTag)
                }
                2 -> {
                    UiUtils.showToast(R.string.has_reviewed_voice_cannot_be_added)
                }
                3 -> {
                    UiUtils.showToast(R.string.more_than_20_cannot_be_added)
                }
            }
        }

        // A pull, and every autoRefresh() call made after an upload, rename or delete, reloads the
        // list through getData.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            getData()
        })

    }

    override fun initData(savedInstanceState: Bundle?) {
        // The first load starts here. The listener below maps row-player events to item-change
        // payloads, which the row binder receives for the row at lastPlayPos.
        getData()
        svgaParser = SVGAParser(mActivity)
        mSoundPlayManager.setEventListener(object : IMediaPlayer.SimpleEventListener() {
            @SuppressLint("SetTextI18n")
            override fun onCompletion() {
                // Each event is delivered as a partial update with a string payload ("end",
                // "start", "pause", "error"), so only the last-played row redraws.
                adapter.notifyItemChanged(lastPlayPos, "end")
            }

            override fun onStart() {
                adapter.notifyItemChanged(lastPlayPos, "start")
            }

            override fun onPause() {
                adapter.notifyItemChanged(lastPlayPos, "pause")
            }

            override fun onError(e: Exception) {
                adapter.notifyItemChanged(lastPlayPos, "error")
                UiUtils.showToast(R.string.voice_play_fail)
            }
        })
    }

    companion object {
        /**
         * Starts this page without extras. Every piece of state is built in the lifecycle hooks
         * above.
         */
        fun startAction(context: Context) {
            val intent = Intent(context, VoicePickupActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * 弹框相关参数
     */
    private var items: Items? = null
    /**
     * Shared by the add-voice dialog and the edit-remarks dialog. Whichever was built last is the
     * one dismiss() and the success callbacks close.
     */
    private lateinit var dialog: NormalDialog
    private lateinit var adapter: MultiTypeAdapter
    private var presenter: AutoPickupListContract.Presenter? = null
    /**
     * The recording ticker and the playback ticker each cancel the other when they start, so at
     * most one of them drives tvTime.
     */
    private var recordDisposable: Disposable? = null
    private var playDisposable: Disposable? = null
    private lateinit var view: View

    /**
     * 录制相关参数
     */
    private var recordTime: Long = 0
    /**
     * Elapsed playback in milliseconds. It grows by 10 per tick and is kept through pausePlay, so
     * a later countdown resumes from it.
     */
    private var playCDTimeMilliseconds: Long = 0 // 倒计时毫秒数
    private val dataType: Int = 1// 音频：1
    /**
     * Overwritten on every successful list load, whether or not the list is empty.
     */
    private var addStatus: Int = 1 // 1：可添加，2：已有审核的语音，3：超过20条
    private var progressBar: AlertDialog? = null
    private val showDialogTag = "showDialog"
    private val recordTag = "record"
    /**
     * Nullable, but it is only ever assigned true or false here; onStop and onDismiss read it with
     * !!.
     */
    private var isRecording: Boolean? = false
    private var page = 1
    /**
     * -1 until a row has been played. playOrStopAudio compares it with the tapped row to choose
     * between resume and a new play.
     */
    private var lastPlayPos = -1
    private var currentPlayPosition = 0
    private var resultAudioUrl: String? = null
    /**
     * Maps a requested delete position to the item that was at that position, so the success
     * callback can find the same item after rows shift.
     */
    private val pendingDeletes = HashMap<Int, Any?>()
    private  lateinit var audioUrl : String

    private lateinit var mSoundPlayManager : MediaPlayer


    /**
     * Current dialog state. Nearly every refreshRecordState branch updates it, and the confirm
     * button's click handler branches on it.
     */
    private var recordState = RecordState.READY

    private lateinit var viewModel: RecordVoiceViewModel


    @SuppressLint("InflateParams")
    private fun showAddVoiceDialog() {

        // A fresh view is inflated each time, so the lateinit widget fields always point at the
        // dialog currently on screen.
        view = LayoutInflater.from(context).inflate(R.layout.v_add_voice_dialog, null)
        val builder = NormalDialog.DialogBuilder(context)
        dialog = builder.setView(view).setCancelable(false).setCanceledOnTouchOutside(false).build()
        dialog.show()

        // The widgets must be bound before listeners are attached, and initDialogWidget also
        // resets the dialog to READY.
        initDialogWidget()
        initDialogLisenter()
    }

    private fun initDialogWidget() {
        ivClose = view.findViewById(R.id.ivClose)
        btnConfirm = view.findViewById(R.id.btnConfirm)
        btnReRecord = view.findViewById(R.id.btnReRecord)
        btnFinish = view.findViewById(R.id.btnFinish)
        tvConfirmText = view.findViewById(R.id.tvConfirmText)
        tvReRecord = view.findViewById(R.id.tvReRecord)
        tvFinish = view.findViewById(R.id.tvFinish)
        svgaPlaying = view.findViewById(R.id.svgaPlaying)
        svgaRecording1 = view.findViewById(R.id.svgaRecording1)
        svgaRecording2 = view.findViewById(R.id.svgaRecording2)
        tvTime = view.findViewById(R.id.tvTime)
        refreshRecordState(RecordState.READY)
    }

    private fun initDialogData() {
        // A null bean still hides the loading dialog but leaves the recording dialog open. A
        // non-null bean stores the URL, closes the dialog and reloads the list.
        viewModel.uploadFinish.observe(this, Observer<AudioUrlsBean?> { bean ->
            hideLoading()
            if (bean != null) {
                UiUtils.showToast(R.string.record_upload_sucess)
                resultAudioUrl = bean.url
                dismiss()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        })

        // The playback ticker is stopped and the position reset to 0, so the next play starts from
        // the beginning.
        viewModel.playFinish.observe(this, Observer<Boolean> {
            playDisposable?.dispose()
            playCDTimeMilliseconds = 0
            refreshRecordState(RecordState.FINISH_PLAY)
        })
        // The countdown starts when the view model reports that playback began, not when the
        // button is tapped.
        viewModel.playStart.observe(this, Observer<Boolean> {
            startPlayCountDown()
        })
    }

    private fun initDialogLisenter() {
        ivClose.setOnClickListener { dialog.dismiss() }
        btnConfirm.setOnClickListener {
            if (UiUtils.isRapidCall()) return@setOnClickListener
            // RECORDING stops the take and PLAY pauses it. Every other state, including the else
            // branch, starts playback of the current take.
            when (recordState) {
                RecordState.READY -> {
                    // This check uses isConnected, while the add button checks isInRoom.
                    if (ChatCallManger.getInstance().isConnected) {
                        UiUtils.showToast(R.string.calling_please_again_later)
                        return@setOnClickListener
                    }

                    requestAudioPermission(recordTag)
                }
                RecordState.RECORDING -> {
                    recordFinish()
                }
                RecordState.FINISH_RECORD -> {
                    startPlay()
                }
                RecordState.PLAY -> {
                    pausePlay()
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
                else -> {
                    startPlay()
                }
            }
        }
        // Discards the take or playback and returns the dialog to READY.
        btnReRecord.setOnClickListener { resetRecord() }
        // Despite its name, stopRecord uploads the current take; see stopRecord below.
        btnFinish.setOnClickListener { stopRecord() }
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            // Closing by any route (close icon, upload success, dismiss()) runs this cleanup, so
            // no recording or playback timer outlives the dialog.
            override fun onDismiss(dialog: DialogInterface) {
                // 弹框关闭时停止录制和播放
                if (isRecording!!) {
                    isRecording = false
                    recordDisposable?.dispose()
                    viewModel.stopRecord()
                    refreshRecordState(RecordState.READY)
                }

                if (recordState == RecordState.PLAY) {
                    resetRecord()
                }

                // The row player's resume is always called when the dialog closes, and the
                // recording ticker is disposed again even if it was already stopped.
                mSoundPlayManager.resume()
                recordDisposable?.dispose()
            }
        })
    }

    @SuppressLint("InflateParams")
    fun showEditRemarksDialog(position: Int) {
        val view = LayoutInflater.from(context).inflate(R.layout.v_edit_remarks_dialog, null)
        val editText = view.findViewById<EditText>(R.id.edtInputText)
        val tvCancel = view.findViewById<TextView>(R.id.tvCancel)
        val tvSubmit = view.findViewById<TextView>(R.id.tvFinish)
        val builder = NormalDialog.DialogBuilder(context)
        dialog = builder.setView(view).setCancelable(false).setCanceledOnTouchOutside(false).build()
        dialog.show()
        // 弹框显示后聚焦输入框并弹出键盘
        editText.post {
            editText.requestFocus()
            val inputManager = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
        tvCancel.setOnClickListener { dialog.dismiss() }
        tvSubmit.setOnClickListener {
            if (UiUtils.isRapidCall(500)) return@setOnClickListener
            // Blank or whitespace-only input is ignored, and the trimmed text is what gets sent.
            if (editText.text.toString().trim().isEmpty()) return@setOnClickListener
            updateAutoRemarks(position, editText.text.toString().trim())
        }

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The submit button follows the trimmed text on every edit. Its state before the
                // first edit is whatever the layout sets.
                tvSubmit.isEnabled = editText.text.toString().trim().isNotEmpty()
            }
        })
    }

    /**
     * No dialog is shown. The row's item is stored under its position and a delete by id is sent
     * at once. With no presenter, nothing is recorded or sent.
     */
    fun showRemoveDialog(position: Int) {
        presenter?.let {
            pendingDeletes[position] = adapter.items[position]
            it.deleteItemData(position,(adapter.items[position] as AutoPickupVoiceAndTextResponse.AutoPickupVoiceAndTextData).id)
        }
    }

    /**
     * Each branch sets the label, button background, animations and button visibility for one
     * state. READY hides the re-record and finish controls and resets the clock to 0:00 but leaves
     * tvTime's visibility as it was.
     */
    private fun refreshRecordState(state: RecordState) {
        when (state) {
            RecordState.READY -> {
                recordState = state
                //初始化状态
                btnConfirm.setBackgroundResource(R.drawable.voice_record_selector)
                tvConfirmText.text = getString(R.string.record_ready)
                svgaPlaying.visibility = View.GONE
                svgaRecording1.visibility = View.GONE
                svgaRecording2.visibility = View.GONE
                tvReRecord.visibility = View.GONE
                btnReRecord.visibility = View.GONE
                btnFinish.visibility = View.GONE
                tvFinish.visibility = View.GONE
                updateTime(0)
            }
            RecordState.RECORDING -> {
                recordState = state
                // tvTime becomes visible here and in UPLOADED; no branch hides it.
                tvTime.visibility = View.VISIBLE
                svgaRecording1.visibility = View.VISIBLE
                svgaRecording2.visibility = View.VISIBLE
                svgaPlaying.visibility = View.GONE
                svgaRecording1.startAnimation()
                svgaRecording2.startAnimation()
                tvConfirmText.text = getString(R.string.recording)
                tvReRecord.visibility = View.GONE
                btnReRecord.visibility = View.GONE
                btnConfirm.setBackgroundResource(R.drawable.btn_voice_stop_selector2)
            }
            RecordState.FINISH_RECORD -> {
                recordState = state
                tvConfirmText.text = getString(R.string.record_play)
                svgaRecording1.stopAnimation()
                svgaRecording2.stopAnimation()
                svgaRecording1.visibility = View.GONE
                svgaRecording2.visibility = View.GONE
                svgaPlaying.visibility = View.GONE
                btnConfirm.setBackgroundResource(R.drawable.bg_record_play_selector2)
                tvReRecord.visibility = View.VISIBLE
                btnReRecord.visibility = View.VISIBLE
                btnFinish.visibility = View.VISIBLE
                tvFinish.visibility = View.VISIBLE


            }
            RecordState.PLAY -> {
                recordState = state
                tvConfirmText.text = getString(R.string.record_pause)
                tvReRecord.visibility = View.VISIBLE
                btnReRecord.visibility = View.VISIBLE
                btnConfirm.setBackgroundResource(R.drawable.bg_record_pause_selector2)
                svgaPlaying.visibility = View.VISIBLE
                svgaPlaying.startAnimation()
                svgaRecording1.visibility = View.GONE
                svgaRecording2.visibility = View.GONE
            }
            RecordState.PAUSE -> {
                recordState = state
                // The finish button is shown only after a fresh take (FINISH_RECORD). Its
                // visibility picks record_play for an un-uploaded take and record_play2 once it
                // has been uploaded or audited.
                if (btnFinish.isShown) {
                    tvConfirmText.text = getString(R.string.record_play)
                } else {
                    tvConfirmText.text = getString(R.string.record_play2)
                }
                svgaPlaying.visibility = View.GONE
                tvReRecord.visibility = View.VISIBLE
                btnReRecord.visibility = View.VISIBLE
                svgaPlaying.stopAnimation()
                btnConfirm.setBackgroundResource(R.drawable.bg_record_play_selector2)
            }
            RecordState.FINISH_PLAY -> {
                // A play-finished event that arrives after a reset (state READY) is ignored, so a
                // late callback can't bring back the playback controls.
                if (recordState != RecordState.READY) {
                    recordState = state
                    if (btnFinish.isShown) {
                        tvConfirmText.text = getString(R.string.record_play)
                    } else {
                        tvConfirmText.text = getString(R.string.record_play2)
                    }
                    updateTime(recordTime)
                    tvReRecord.visibility = View.VISIBLE
                    btnReRecord.visibility = View.VISIBLE
                    btnConfirm.setBackgroundResource(R.drawable.bg_record_play_selector2)
                    svgaPlaying.visibility = View.VISIBLE
                    svgaPlaying.stopAnimation()
                    svgaRecording1.visibility = View.GONE
                    svgaRecording2.visibility = View.GONE
                }
            }
            RecordState.UPLOADED -> {
                // After upload the finish controls are hidden and the clock shows the full
                // recorded length.
                recordState = state
                tvConfirmText.text = getString(R.string.record_play2)
                svgaRecording1.stopAnimation()
                svgaRecording2.stopAnimation()
                btnConfirm.setBackgroundResource(R.drawable.bg_record_play_selector2)
                tvReRecord.visibility = View.VISIBLE
                btnReRecord.visibility = View.VISIBLE
                svgaRecording1.visibility = View.GONE
                svgaRecording2.visibility = View.GONE
                svgaPlaying.visibility = View.GONE
                btnFinish.visibility = View.GONE
                tvFinish.visibility = View.GONE
                tvTime.visibility = View.VISIBLE
                updateTime(recordTime)
            }
            RecordState.FINISH_AUDIT -> {
                recordState = state
                tvConfirmText.text = getString(R.string.record_play2)
                svgaRecording1.stopAnimation()
                svgaRecording2.stopAnimation()
                btnConfirm.setBackgroundResource(R.drawable.bg_record_play_selector2)
                updateTime(recordTime)
                tvReRecord.visibility = View.VISIBLE
                btnReRecord.visibility = View.VISIBLE
                svgaRecording1.visibility = View.GONE
                svgaRecording2.visibility = View.GONE
                svgaPlaying.visibility = View.GONE
                btnFinish.visibility = View.GONE
                tvFinish.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    /**
     * Takes whole seconds; callers convert milliseconds with integer division (2500 ms shows as 2
     * s).
     */
    private fun updateTime(seconds: Long) {
        tvTime.text = TimeUtils.formatDuration(seconds)
    }

    /**
     * 开始录音
     */
    private fun startRecord() {
        // The recorder starts before the ticker, and the ticker before the state change.
        // isRecording is set last, after the RECORDING views are shown.
        viewModel.startRecord()
        startRecordTimer()
        refreshRecordState(RecordState.RECORDING)
        isRecording = true
    }

    /**
     * 录音时间不少于3s，则录音完成
     */
    private fun recordFinish() {
        // The flag and timer are cleared first, so a manual stop and the ticker's completion both
        // leave the same state.
        isRecording = false
        playCDTimeMilliseconds = 0
        recordDisposable?.dispose()
        // Recordings under 3 seconds are discarded and the dialog returns to READY. With the timer
        // cap, a kept recording is 3 to 10 seconds long. The view model's stopRecord drops the take,
        // its pausePlay stops the recorder and keeps it (and resetRecord stops the player), as the
        // record-voice page calls them.
        if (recordTime < 3) {
            viewModel.stopRecord()
            refreshRecordState(RecordState.READY)
            UiUtils.showToast(R.string.record_no_3s)
        } else {
            viewModel.pausePlay()
            refreshRecordState(RecordState.FINISH_RECORD)
        }
    }

    /**
     * 录音计时
     */
    private fun startRecordTimer() {
        recordDisposable?.dispose()
        playDisposable?.dispose()
        // Emits 0 through 11, one per second starting at once, then completes into recordFinish. A
        // manual stop at 4 s leaves recordTime 4, and a take left running ends on its own at 11 s
        // with recordTime 10.
        recordDisposable = Observable.intervalRange(0, 12, 0, 1, TimeUnit.SECONDS)
                .observeOn(RxSchedulers.ui)
                .doOnNext {
                    // Only the last emission (11) exceeds 10, so it is shown and stored as 10; the
                    // clock never passes 10 s.
                    if (it > 10) {
                        recordTime = it - 1
                        updateTime(it - 1)
                    } else {
                        recordTime = it
                        updateTime(it)
                    }
                    Logger.d(TAG, "录制中。。。 录制时间：$recordTime")
                }
                .doOnComplete {
                    // The automatic finish goes through the same under-3-second check as a manual
                    // stop.
                    recordFinish()
                    Logger.d(TAG, "完成了，，，，录制时间：$recordTime")
                }
                .`as`<ObservableSubscribeProxy<Long>>(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe()


    }

    /**
     * Leaving the screen cancels an active recording back to READY and resets any playing or
     * finished preview. The row player's resume is called only when it reports playing.
     */
    override fun onStop() {
        super.onStop()
        Logger.debug(TAG, "onStop: -----recordState----$recordState")
        if (isRecording!!) {
            isRecording = false
            recordDisposable?.dispose()
            viewModel.stopRecord()
            refreshRecordState(RecordState.READY)
            Logger.debug(TAG, "onStop: ------录音中-即将恢复到准备状态-----")
        }

        // FINISH_PLAY is reset here too, so after returning the dialog shows READY instead of the
        // last playback.
        if (recordState == RecordState.PLAY || recordState == RecordState.FINISH_PLAY) {
            resetRecord()
            Logger.debug(TAG, "onStop: ------播放中-即将恢复到准备状态------")
        }

        if (mSoundPlayManager.isPlaying()) {
            mSoundPlayManager.resume()
        }
    }

    /**
     * 重置录音
     */
    private fun resetRecord() {
        // The playback position is not cleared here. playFinish and the countdown's completion set
        // it to 0.
        playDisposable?.dispose()
        updateTime(0)
        viewModel.resetRecord()
        refreshRecordState(RecordState.READY)
    }

    /**
     * 暂停播放
     */
    private fun pausePlay() {
        // playCDTimeMilliseconds is kept, so the next startPlay continues the countdown from the
        // paused position.
        playDisposable?.dispose()
        viewModel.resetRecord()
        refreshRecordState(RecordState.PAUSE)
    }

    /**
     * 开始播放
     */
    private fun startPlay() {

        // Only the state changes here; the countdown waits for playStart from the view model.
        viewModel.startPlay()
        refreshRecordState(RecordState.PLAY)

    }

    /**
     * 上传录音
     */
    private fun stopRecord() {
        // Playback is paused and state set to PAUSE before the upload, so a later upload success
        // moves on from a non-playing state.
        pausePlay()
        showLoading()
        // dataType 1 (audio), the length in whole seconds (3 to 10 for a kept take) and empty text
        // are sent; the result arrives through uploadFinish.
        viewModel.uploadFromAutoPickup(dataType, recordTime.toInt(), "")
    }

    /**
     * 显示转圈圈
     */
    private fun showLoading() {
        // A new loading dialog replaces the reference each time. hideLoading dismisses only the
        // latest one, and only if it is showing.
        progressBar = DialogUtils.createWhiteLoadingDialog(this)
    }

    /**
     * 隐藏转圈圈
     */
    private fun hideLoading() {
        progressBar?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * 动态权限
     */
    private fun requestAudioPermission(fromWay: String) {

        // A denial does nothing. When a rationale is needed, a toast explains the microphone use
        // and the request continues at once through executor.execute().
        AndPermission.with(this).runtime().permission(Manifest.permission.RECORD_AUDIO).onGranted(object : Action<List<String>> {
            override fun onAction(data: List<String>) {
                onPermissionGranted(data)
            }

            private fun onPermissionGranted(data: List<String>) {

                // From the add button, the row player's resume is called if it is paused or
                // playing, and then the add-voice dialog opens. From the dialog's confirm button,
                // recording starts.
                if (showDialogTag == fromWay) {

                    if (!mSoundPlayManager.isPlaying()) {
                        if (mSoundPlayManager.isPaused()) {
                            mSoundPlayManager.resume()
                        }
                    } else {
                        mSoundPlayManager.resume()
                    }
                    showAddVoiceDialog()

                }
                if (recordTag == fromWay) {
                    startRecord()
                }
            }
        }).onDenied(Action<List<String>> { }).rationale(Rationale<List<String>> { _, _, executor -> UiUtils.showToast("需要获取您的录音权限，以正常使用录音功能"); executor.execute() }).start()
    }

    /**
     * 播放进度计时
     */
    private fun startPlayCountDown() {
        // Resuming after a pause shows the saved position first. For example, 2500 ms shows 2 s
        // before the first tick.
        playDisposable?.dispose()
        recordDisposable?.dispose()
        updateTime(playCDTimeMilliseconds / 1000)
        // Ticks every 10 ms after a 10 ms delay, once per remaining 10 ms. A 5 s take played from
        // 0 gets 500 ticks; resumed at 2000 ms it gets 300.
        playDisposable = Observable.intervalRange(0, (recordTime * 1000 - playCDTimeMilliseconds) / 10, 10, 10, TimeUnit.MILLISECONDS)
                .observeOn(RxSchedulers.ui)
                .doOnNext {
                    playCDTimeMilliseconds += 10
                    // Caps the position at the take's length, so the clock never shows more than
                    // recordTime.
                    if (playCDTimeMilliseconds > recordTime * 1000) {
                        playCDTimeMilliseconds = recordTime * 1000
                    }
                    updateTime(playCDTimeMilliseconds / 1000)
                    Logger.d(TAG, "播放中。。。倒计时：$playCDTimeMilliseconds")
                }
                .doOnComplete {
                    // Completion resets the position and shows FINISH_PLAY even if the view
                    // model's playFinish has not arrived yet.
                    playCDTimeMilliseconds = 0
                    Logger.d(TAG, "播放中。。。完成：$playCDTimeMilliseconds")
                    refreshRecordState(RecordState.FINISH_PLAY)
                }
                .`as`<ObservableSubscribeProxy<Long>>(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe()
    }

    /**
     * 获取数据
     */
    private fun getData() {

        // The refresh and load-more indicators are closed before the request, not when the
        // response arrives.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        presenter?.getVoiceAndTxtListData(dataType)
    }

    private fun dismiss() {
        // Closes whichever dialog the shared field holds, if it is showing.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    private fun updateAutoRemarks(position: Int, content: String) {
        presenter?.let {
            // The id is read from the row's current position; the row must still be an
            // AutoPickupVoiceAndTextData there.
            it.updateRemarks((adapter.items[position] as AutoPickupVoiceAndTextResponse.AutoPickupVoiceAndTextData).id, content)
        }
    }

    fun setItems(items: Items): Unit {
        // The whole list is replaced and fully redrawn; no diffing is done.
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun getVoiceAndTxtListDataSuccess(response: AutoPickupVoiceAndTextResponse) {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        // A fresh Items is built from response.list on every load, so rows never accumulate across
        // refreshes.
        items = Items()
        items!!.addAll(response.list)
        // For an empty list the adapter keeps its previous items, but the list view is hidden and
        // the empty text shown. An event with true or false reports whether the list has entries.
        if (items != null && items!!.size > 0) {
            setItems(items!!)
            findViewById<RecyclerView>(R.id.recyclerViewVoice).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerViewVoice).scrollToPosition(0)
            findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
            EventBus.getDefault().post(ImageListEvent(true, null, null))
            addStatus = response.addStatus
        } else {
            findViewById<RecyclerView>(R.id.recyclerViewVoice).visibility = View.GONE
            findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
            EventBus.getDefault().post(ImageListEvent(false, null, null))
            addStatus = response.addStatus
        }
    }

    /**
     * The contract's context is this activity itself.
     */
    override fun getContext(): Context {
        return this
    }

    /**
     * Failure and success both close the shared dialog and reload. Only success shows the server
     * message.
     */
    override fun updateRemarksFail() {
        dismiss()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun updateRemarksSuccess(msg: String) {
        dismiss()
        UiUtils.showToastMessage(msg)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun deleteItemDataFail(pos: Int) {
        // The stored item is dropped and the list reloaded, so the row reappears from server data.
        pendingDeletes.remove(pos)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun deleteItemDataSuccess(response: Response, position: Int) {
        UiUtils.showToastMessage(response.msg)
        // The row is removed locally before the refresh, so the list updates at once even if the
        // reload is slow; the row requested is looked up again, since rows may have shifted.
        val index = pendingDeletes.remove(position)?.let { adapter.items.indexOf(it) } ?: -1
        if (index >= 0) {
            adapter.items.removeAt(index)
            adapter.notifyItemRemoved(index)
        }
        if (adapter.items.size == 0) {
            findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
        }
        // If the deleted row is the one last tapped for playback and the row player reports
        // playing, its resume is called. When the item was not found, index is -1 and never
        // matches a row.
        if (currentPlayPosition == index) {
            if (mSoundPlayManager.isPlaying()) {
                mSoundPlayManager.resume()
            }
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun setPresenter(presenter: AutoPickupListContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * 播放录音管理
     */
    private fun playOrStopAudio(holder: VoiceListViewBinder.ViewHolder, url: String) {
        // A second tap on the row that is still playing calls resume instead of restarting. Any
        // other tap, or a tap after playback ended, plays the URL again from the start.
        if (lastPlayPos == holder.adapterPosition) {
            // mSoundPlayManager.isPlaying为true时
            if (mSoundPlayManager.isPlaying()) {
                mSoundPlayManager.resume()
                lastPlayPos = holder.adapterPosition
                return
            }
        }
        mSoundPlayManager.play(url)
        lastPlayPos = holder.adapterPosition
    }

    /**
     * Every pause of the activity calls the row player's resume, whether or not it is playing.
     */
    override fun onPause() {
        super.onPause()
        mSoundPlayManager.resume()
    }


    /**
     * The row player is released and the recording ticker disposed. The playback ticker is
     * disposed through AutoDispose at ON_DESTROY.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mSoundPlayManager != null) {
            mSoundPlayManager.release()
        }
        recordDisposable?.dispose()
    }

    override fun addTextDataSuccess(bean: AudioUrlsBean) {

    }

    override fun getVoiceAndTxtListDataFail() {

    }

}
