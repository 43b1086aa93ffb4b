/*
 * Wraps an ExoPlayer instance behind IMediaPlayer and turns its playback-state callbacks into the
 * listener's playing, paused, buffering, stopped, error and size events. The play method builds a
 * progressive source from the URI, attaches the inner listener, prepares the player and starts it,
 * and release detaches that listener and frees the player. A nested Handler-based timer polls
 * position and duration while playing and forwards them as progress events. The ready state starts
 * the timer, and pause, stop and release cancel it.
 */
package com.lormedex.calridex.common.player

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.view.TextureView
import com.orhanobut.logger.Logger
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoListener
import tv.zenlemex.core.util.UiUtils
import java.lang.ref.WeakReference

class AndroidExoPlayer(context: Context) : IMediaPlayer {

    companion object {
        private const val TAG = "AndroidExoPlayer"
    }

    /**
     * Only pause sets this flag and only resume clears it, so stop leaves it unchanged.
     */
    private var isPaused = false

    private var eventListener: IMediaPlayer.EventListener? = null

    private val realPlayer = SimpleExoPlayer.Builder(context).build()

    private val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(context, Util.getUserAgent(context, UiUtils.getAppName()))

    /**
     * The no-argument Handler constructor binds the timer to the creating thread's Looper, so this
     * class must be built on a Looper thread. Each tick goes to whatever listener is set at that
     * moment and is dropped if there is none.
     */
    private val timer = PlayerTimer(realPlayer) { currentTime, totalTime ->
        eventListener?.onProgressChanged(currentTime, totalTime)
    }

    private var realEventListener = object : Player.EventListener, VideoListener {
        override fun onPlayerError(error: ExoPlaybackException) {
            Logger.t(TAG).e(error, error.message ?: "ExoPlayer cause error !!! ")
            eventListener?.onError(Exception(error))
        }

        // While playWhenReady is true, the ready state means playing and starts the timer, and
        // both idle and ended report stopped. While it is false, only the ready state reports
        // paused, so buffering during a pause reports nothing.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playWhenReady) {
                when (playbackState) {
                    Player.STATE_IDLE -> eventListener?.onStopped()
                    Player.STATE_BUFFERING -> eventListener?.onBuffering()
                    Player.STATE_READY -> {
                        eventListener?.onPlaying()
                        timer.start()
                    }
                    Player.STATE_ENDED -> eventListener?.onStopped()
                }
            } else if (playbackState == Player.STATE_READY) {
                eventListener?.onPaused()
            }
        }

        override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
            eventListener?.onVideoSizeChanged(width, height)
        }

        override fun onRenderedFirstFrame() {
            eventListener?.onRenderedFirstFrame()
        }

    }

    override fun play(uriString: String) {
        val audioSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(uriString))
        // The listeners are attached here rather than in the constructor, so no events reach the
        // listener before the first play call.
        realPlayer.addListener(realEventListener)
        realPlayer.addVideoListener(realEventListener)
        realPlayer.prepare(audioSource)
        realPlayer.setPlayWhenReady(true)
    }

    override fun bindTextureView(textureView: TextureView) {
        realPlayer.setVideoTextureView(textureView)
    }

    override fun setVolume(volume: Float) {
        realPlayer.setVolume(volume)
    }

    override fun pause() {
        if (isPlaying()) {
            isPaused = true
            realPlayer.setPlayWhenReady(false)
            timer.cancel()
        }
    }

    override fun resume() {
        // This branch runs whenever the player is not actively playing, including while it is
        // buffering.
        if (!isPlaying()) {
            isPaused = false
            realPlayer.setPlayWhenReady(true)
            timer.start()
        }
    }

    override fun stop() {
        if (isPlaying()) {
            // Passing true resets the player and drops the prepared source, so play must be called
            // again before anything can play.
            realPlayer.stop(true)
            timer.cancel()
            // The stopped event is raised directly here, but because of the guard, stopping a
            // paused player does nothing.
            eventListener?.onStopped()
        }
    }

    override fun seekTo(positionMs: Long) {
        realPlayer.seekTo(positionMs)
    }

    override fun setRepeatPlay(isRepeatPlay: Boolean) {
        realPlayer.setRepeatMode(if (isRepeatPlay) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF)
    }

    override fun isPlaying(): Boolean {
        return realPlayer.isPlaying()
    }

    override fun isPaused(): Boolean {
        return isPaused
    }

    override fun setEventListener(listener: IMediaPlayer.EventListener) {
        this.eventListener = listener
    }

    override fun release() {
        // The timer is cancelled first so that it never polls the player after release.
        timer.cancel()
        realPlayer.removeVideoListener(realEventListener)
        realPlayer.removeListener(realEventListener)
        realPlayer.stop()
        realPlayer.release()
    }

    /**
     * Reports the current position and total duration every [delayTime] ms while the player is playing.
     */
    class PlayerTimer(realPlayer: SimpleExoPlayer, private val block: (Long, Long) -> Unit) : Handler(), Runnable {

        private val delayTime = 1000L
        private var isCancel = false
        /**
         * Through this weak reference, once the player has been collected, run stops rescheduling
         * itself.
         */
        private val weakRefPlayer = WeakReference(realPlayer)

        /**
         * Each tick reports only while playing but always reposts itself, so the loop keeps going
         * through pauses until cancel is called. For example, with a delay of 1000 ms, five
         * seconds of playback gives about five progress calls.
         */
        override fun run() {
            if (isCancel) {
                return
            }
            weakRefPlayer.get()?.run {
                if (isPlaying()) {
                    val currentTime = getCurrentPosition()
                    val totalTime = getDuration()
                    block(currentTime, totalTime)
                }
                postDelayed(this@PlayerTimer, delayTime)
            }
        }

        fun start() {
            // Clearing pending posts first stops repeated starts, such as several ready callbacks,
            // from running parallel loops.
            removeCallbacksAndMessages(null)
            isCancel = false
            post(this)
        }

        fun cancel() {
            // The flag stops a run that is already executing from posting again after the queue is
            // cleared.
            isCancel = true
            removeCallbacksAndMessages(null)
        }

    }

}
