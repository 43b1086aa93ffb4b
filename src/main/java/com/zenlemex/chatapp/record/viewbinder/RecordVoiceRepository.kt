/*
 * Records, plays back and uploads one short voice clip at a time. startRecord or
 * startAutoPickupRecord picks a new timestamped .wav name under the app's "audio" file-stream
 * directory and points the recorder at it. currentFileName is the shared state that playback,
 * upload and deletion then resolve through getFile. Network subscriptions go into one
 * CompositeDisposable, so onCleared can drop them together with the file, player and recorder.
 * Results reach callers only through callback lambdas.
 */
package com.zenlemex.chatapp.record.viewbinder

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.orhanobut.logger.Logger
import com.lormedex.calridex.common.player.IMediaPlayer
import com.lormedex.calridex.common.player.MediaPlayersFactory
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.subscriber.ToastErrorObserver
import com.gj.rong.model.MFBalanceBean
import com.zenlemex.chatapp.record.http.SoundRepository
import com.zenlemex.chatapp.record.model.AudioUrlsBean
import com.zenlemex.chatapp.record.model.RecordVoiceTemplate
import com.llanyu.yll.R
import io.reactivex.Observable
import java.io.File
import java.util.concurrent.Callable
import tech.oom.idealrecorder.IdealRecorder
import tv.zenlemex.core.util.UiUtils
import io.reactivex.disposables.CompositeDisposable

class RecordVoiceRepository(application: Application) {
    private val networkApi = SoundRepository.getInstance()
    private val recordApi = IdealRecorder.getInstance()

    // lazy创建，有音频播放时才实例化。
    private val playApi by lazy { MediaPlayersFactory.create(application) }

    private val recordPath = application.getFileStreamPath("audio")

    /**
     * Null until a recording starts and again after cancelRecord; startPlay uses this to choose
     * between the local file and the server audio URL.
     */
    private var currentFileName: String? = null

    private val disposables = CompositeDisposable()

    /**
     * Resolves against whatever name is current, so after a new start it points at the new file.
     */
    private fun getFile() = File(recordPath, currentFileName)

    init {
        recordApi.init(application)
    }

    fun getTemplates(block: (List<RecordVoiceTemplate>) -> Unit) {
        networkApi.fetchAudioTemplates()
            .doOnSubscribe {
                // Registering here lets onCleared's clear() dispose an unfinished request.
                disposables.add(it)
            }
            .doOnNext { block(it) }
            .subscribe(ToastErrorObserver())
    }

    /**
     * The player is released last because stopPlay still uses it; touching playApi here creates
     * the lazy player even if nothing was ever played.
     */
    fun onCleared() {
        deleteLastFile()
        disposables.clear()
        stopPlay()
        stopRecord()
        playApi.release()
    }

    fun startRecord() {
        // Each start builds a fresh name like "audio_<millis>.wav", so a new take never writes
        // into the previous file.
        currentFileName = "audio_" + System.currentTimeMillis() + ".wav"
        Logger.d("保存路径：$recordPath/$currentFileName")
        Logger.d("开始录制")
        recordApi.setRecordFilePath(this.getFile().absolutePath)
        recordApi.setRecordConfig(
            IdealRecorder.RecordConfig()
                .setChannelConfig(16)
                .setSampleRate(8000)
                .setAudioFormat(2)
        )
        recordApi.setMaxRecordTime(30000L)
        recordApi.start()
    }

    /**
     * Same setup as startRecord; only the value passed to setMaxRecordTime differs.
     */
    fun startAutoPickupRecord() {
        currentFileName = "audio_" + System.currentTimeMillis() + ".wav"
        Logger.d("保存路径：$recordPath/$currentFileName")
        Logger.d("开始录制")
        recordApi.setRecordFilePath(this.getFile().absolutePath)
        recordApi.setRecordConfig(
            IdealRecorder.RecordConfig()
                .setChannelConfig(16)
                .setSampleRate(8000)
                .setAudioFormat(2)
        )
        recordApi.setMaxRecordTime(10000L)
        recordApi.start()
    }

    fun stopRecord() {
        recordApi.stop()
    }

    /**
     * The file is deleted before the name is cleared, because deleteLastFile finds the file
     * through currentFileName.
     */
    fun cancelRecord() {
        deleteLastFile()
        currentFileName = null
        Logger.d("取消并停止录制")
        recordApi.stop()
    }

    fun startPlay(playStart: MutableLiveData<Boolean>, block: () -> Unit) {
        if (currentFileName != null) {
            playApi.playOrResume(this.getFile().absolutePath)
        } else {
            // 播放服务端音频
            playApi.playOrResume(UserInfoConfig.getInstance().audioUrl)
        }

        // The listener is set after playOrResume. playStart turns true on playing, and block runs
        // when playback stops.
        playApi.setEventListener(object : IMediaPlayer.EventListener() {

            override fun onPlaying() {
                playStart.value = true
            }

            override fun onStopped() {
                block()
            }

            override fun onError(e: Exception) {
                UiUtils.showToastRes(R.string.record_play_fail)
            }

        })
    }

    fun pausePlay() {
        playApi.stop()
    }

    fun stopPlay() {
        // stop() is called from both stopPlay and pausePlay.
        playApi.stop()
    }

    /**
     * currentFileName is kept, so a later startPlay still targets the local path rather than the
     * server URL.
     */
    fun resetRecord() {
        this.deleteLastFile()
        stopPlay()
    }

    fun getAudioStatus(block: (MFBalanceBean) -> Unit) {
        networkApi.fetchUserConfig().doOnSubscribe {
            disposables.add(it)
        }.doOnNext {
            block(it)
        }.subscribe(ToastErrorObserver())
    }

    fun upload(time: Int, block: (AudioUrlsBean?) -> Unit) {
        // fromCallable defers getFile until subscription, so the upload uses the file name current
        // at that moment.
        Observable.fromCallable(Callable {
            this.getFile()
        })
            .flatMap {
                networkApi.saveAudio(time, it)
            }
            .doOnSubscribe {
                disposables.add(it)
            }
            .doOnNext {
                block(it)
            }.doOnError {
                // On failure the caller gets null, and ToastErrorObserver also receives the error.
                block(null)
            }
            .subscribe(ToastErrorObserver())
    }

    fun uploadFromAutoPickup(type: Int, length: Int, text: String, block: (AudioUrlsBean?) -> Unit) {
        Observable.fromCallable(Callable { this.getFile() })
            .flatMap {
                // Unlike upload, this sends the type and text along with the file and its length.
                networkApi.addVoiceAndText(type, it, length, text)
            }
            .doOnSubscribe { disposables.add(it) }
            .doOnNext { block(it) }
            .doOnError { block(null) }
            .subscribe(ToastErrorObserver())
    }

    fun deleteLastFile() {
        // Any exception is swallowed, so a missing file or bad path fails silently.
        try {
            getFile().delete()
        } catch (e: Exception) {
        }
    }
}
