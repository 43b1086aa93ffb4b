/*
 * Plays IM voice messages from a queue, one after another, through one shared media player.
 * reset() replaces the queue and starts it, and append() only adds new items. preparePlay() plays
 * the head of the queue; if the head has no path yet, it waits until a downloaded event for that
 * same item arrives. The player's listener marks items playing or stopped, broadcasts every change
 * on RxBus, marks unread items read, and calls preparePlay(true) after an end or an error to move
 * on.
 */
package com.gj.rong.message

import android.util.Log
import com.lormedex.calridex.common.player.IMediaPlayer
import com.lormedex.calridex.common.player.MediaPlayer
import com.lormedex.calridex.common.player.MediaPlayersFactory
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.db.model.IMVoiceMsgCompanion
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.basemodule.model.OnIMVoiceMsgDownloadedEvent
import com.gj.basemodule.model.OnIMVoiceMsgPlayEvent
import com.gj.rong.R
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils as UIUtils
import java.io.File
import java.util.concurrent.LinkedBlockingDeque

/**
 * The constructor is private, so INSTANCE in the companion is the only instance.
 */
class IMVoiceMsgPlayer private constructor() {
    val mediaPlayer: MediaPlayer by lazy {
        val player = MediaPlayersFactory.create(UIUtils.getContext().applicationContext)
        // With repeat play turned off, each clip plays once, so its end can move the queue
        // forward.
        player.setRepeatPlay(false)
        player.apply {
            setEventListener(object : IMediaPlayer.EventListener() {
                // Guards onStopped: only a stop that follows onPlaying advances the queue. onError
                // also clears it, so a stop after an error is ignored.
                var hasStart = false
                override fun onPlaying() {
                    super.onPlaying()
                    hasStart = true
                    Logger.log(TAG, "onStart() called current: $currentPlayVoice", true)
                    if (AppLocalConfig.getInstance().isShowVolumeTip()) {
                        AppLocalConfig.getInstance().setShowVolumeTip(false)
                        UIUtils.showToast(R.string.could_be_update_volume)
                    }
                    if (IMVoiceMsgHelper().getMusicVolume() == 0 && !AppLocalConfig.getInstance().hasShownMuteTip(true)) {
                        UIUtils.showToast(R.string.mute_sate)
                        AppLocalConfig.getInstance().setMuteTipShown(true, true)
                    }
                    currentPlayVoice?.let {
                        it.isPlaying = true
                        // readStatus 为 0 表示未读
                        isUnreadList = it.readStatus == 0
                        if (it.readStatus == 0) {
                            it.readStatus = 1
                            IMVoiceMsgHelper().update(it)
                        }
                        RxBus.getInstance().send(OnIMVoiceMsgPlayEvent(it))
                    }
                }


                override fun onStopped() {
                    Logger.log(TAG, "onEnded() called", true)
                    super.onStopped()
                    // Ignoring a repeated stop keeps preparePlay(true) from running twice, which
                    // would poll and skip a queued item.
                    if (!hasStart) {
                        Logger.log(TAG, "onEnded() called 重复的结束事件 忽略", true)
                        return
                    }
                    hasStart = false
                    currentPlayVoice?.let {
                        it.isPlaying = false
                        RxBus.getInstance().send(OnIMVoiceMsgPlayEvent(it))
                    }
                    currentPlayVoice = null
                    // Moves to the next queued item. Because stop() clears playList first, a
                    // manual stop finds the queue empty and halts here.
                    preparePlay(true)

                }

                override fun onPaused() {
                    super.onPaused()
                    Logger.log(TAG, "onPause() called", true)

                    currentPlayVoice?.let {
                        it.isPlaying = false
                        RxBus.getInstance().send(OnIMVoiceMsgPlayEvent(it))
                    }
                    // A pause clears the current item but does not advance; preparePlay returns
                    // early while the player is paused.
                    currentPlayVoice = null

                }

                override fun onError(e: Exception) {
                    super.onError(e)
                    Logger.log(TAG, "onError() called with: e = " + e.message, true)
                    UIUtils.showToast("语音播放失败")
                    hasStart = false
                    currentPlayVoice?.let {
                        it.isPlaying = false
                        RxBus.getInstance().send(OnIMVoiceMsgPlayEvent(it))
                    }
                    currentPlayVoice = null
                    // An error advances like a normal end, so the failed clip is skipped.
                    preparePlay(true)

                }
            })
        }
    }
    /**
     * The head is peeked, not polled, until it has a path, so an item that is still downloading
     * stays at the front.
     */
    private var playList = LinkedBlockingDeque<IMVoiceMsgCompanion>()

    private var disposable: Disposable? = null
    private var currentPlayVoice: IMVoiceMsgCompanion? = null

    /**
     * True while the chain of clips began from an unread item; it is cleared when the queue runs
     * empty.
     */
    var isUnreadList: Boolean = false


    private fun listenVoiceDownloadedEvent() {
        // Subscribes only when there is no live subscription. stop() disposes it, which is why
        // both reset() overloads subscribe again.
        if (disposable == null || disposable!!.isDisposed) {
            disposable = RxBus.getInstance()
                    .toObservable(OnIMVoiceMsgDownloadedEvent::class.java)
                    .subscribeOn(Schedulers.single())
                    .subscribe({ event ->
                        Logger.log(TAG, "listenVoiceDownloadedEvent() called event: ${event?.cmp}, current: $currentPlayVoice", true)
                        // The event counts only when nothing is playing and its id matches the
                        // head. For example, with queue [A without path, B], an event for B does
                        // nothing, while an event for A copies its path and starts A.
                        if (currentPlayVoice == null) {
                            playList.peek()?.let {
                                if (it.id == event.cmp.id) {
                                    it.path = event.cmp.path
                                    preparePlay()
                                }
                            }

                        }

                    })
        }
    }

    fun reset(list: MutableCollection<IMVoiceMsgCompanion>) {
        Logger.log(TAG, "reset() called with: list = ${list.size}", true)
        stop()
        playList.clear()
        playList.addAll(list)
        listenVoiceDownloadedEvent()
        // If the head has no path yet, this only flags it as downloading and waits for the event.
        preparePlay()
    }

    fun reset(vararg item: IMVoiceMsgCompanion) {
        Logger.log(TAG, "reset() called with: item = ${item.size}", true)
        stop()
        playList.clear()
        playList.addAll(item)
        listenVoiceDownloadedEvent()
        preparePlay()
    }

    /**
     * Only queues items; playback is not started. The item now playing and items already queued
     * (by equals) are skipped.
     */
    fun append(list: MutableCollection<IMVoiceMsgCompanion>) {
        list.forEach {
            Log.d(TAG, "append() called")
            if (currentPlayVoice != it) {
                if (!playList.contains(it)) {
                    Log.d(TAG, "append() called append")
                    playList.add(it)
                }

            }
        }
    }

    /**
     * auto is only logged; user starts and automatic advances take the same path.
     */
    private fun preparePlay(auto: Boolean = false) {
//        现在播放语音
        Logger.log(TAG, "preparePlay() called with: auto = $auto", true)
        // While the player is paused nothing new starts; stop() ends it before a reset queues
        // fresh items.
        if (mediaPlayer.isPaused()) {
            Logger.log(TAG, "preparePlay() called isPlaying = true", true)
            return
        }
        if (playList.isEmpty()) {
            isUnreadList = false
            Logger.log(TAG, "没有更多播放", true)
            return
        }
        playList.peek()?.let {
            if (it.path.isNullOrEmpty()) {
                // The flag and event let listeners show the item as downloading while it stays at
                // the head.
                it.isDownloading = true
                RxBus.getInstance().send(OnIMVoiceMsgPlayEvent(it))
                Logger.log(TAG, "preparePlay() called with: path is empty", true)
                return
            }

        }

        play(playList.poll())

    }

    /**
     * Can be called directly, bypassing the queue. It is refused while a call room is active.
     */
    fun play(cmp: IMVoiceMsgCompanion?) {
        Logger.log(TAG, "play() called with: cmp = $cmp", true)
        if (ChatCallManger.getInstance().isInRoom) {
            UIUtils.showToast("通话中，无法使用此功能")
            return
        }
        // 无法播放此音频
        cmp?.apply {
            if (!File(path).exists()) {
                UIUtils.showToast("语音播放失败")
                // A missing file is skipped by advancing to the next queued item.
                preparePlay(true)
                return
            }


            Logger.log(TAG, "play() called $this", true)
            // The previous item is flagged as not playing without a broadcast. The new item
            // becomes current before playOrResume, so onPlaying finds it.
            currentPlayVoice?.let {
                it.isPlaying = false
            }
            currentPlayVoice = cmp

            mediaPlayer.playOrResume(path)

        }
    }


    fun stop() {
        Logger.log(TAG, "stop() called", true)
        // Clearing first keeps the ended callback from advancing to an old queue item. A paused
        // player only stops (and leaves its paused state) once resumed.
        playList.clear()
        dispose(disposable)
        if (mediaPlayer.isPaused()) mediaPlayer.resume()
        mediaPlayer.stop()
    }


    /**
     * Does nothing for null or already disposed subscriptions.
     */
    fun dispose(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }


    companion object {
        private const val TAG = "IMVoiceMsgPlayer"

        val INSTANCE = IMVoiceMsgPlayer()
    }

    /**
     * Runs after the property initializers above, so disposable is null here and the subscription
     * is created at construction.
     */
    init {
        listenVoiceDownloadedEvent()
    }

}
