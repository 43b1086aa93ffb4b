package com.lormedex.calridex.common.player

import android.view.TextureView

/**
 * 媒体播放器接口
 */
interface IMediaPlayer {

    fun play(uriString: String)

    fun pause()

    fun resume()

    fun stop()

    fun release()

    fun seekTo(positionMs: Long)

    fun setVolume(volume: Float)

    fun setRepeatPlay(isRepeatPlay: Boolean)

    fun bindTextureView(textureView: TextureView)

    fun setEventListener(listener: EventListener)

    fun isPlaying(): Boolean

    fun isPaused(): Boolean

    /**
     * 播放事件回调, every callback does nothing unless overridden.
     */
    abstract class EventListener {
        open fun onBuffering() {}

        open fun onPlaying() {}

        open fun onPaused() {}

        open fun onStopped() {}

        open fun onError(e: Exception) {}

        open fun onProgressChanged(currentTime: Long, totalTime: Long) {}

        open fun onVideoSizeChanged(width: Int, height: Int) {}

        open fun onRenderedFirstFrame() {}
    }

    /**
     * The callbacks that list screens use: playing reached is a start, a pause is a pause, and
     * the stop at the end of the clip is its completion.
     */
    abstract class SimpleEventListener : EventListener() {
        open fun onStart() {}

        open fun onPause() {}

        open fun onCompletion() {}

        override fun onPlaying() = onStart()

        override fun onPaused() = onPause()

        override fun onStopped() = onCompletion()
    }
}
