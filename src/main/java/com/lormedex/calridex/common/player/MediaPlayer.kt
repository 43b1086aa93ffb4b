/*
 * Wraps an IMediaPlayer (an AndroidExoPlayer built from the context unless one is passed in) and
 * forwards every interface call to it unchanged. Three helper methods choose between play, resume
 * and stop based on the inner player's paused or playing state. The companion adjusts the music
 * stream and audio mode through the system AudioManager and does nothing when that service cannot
 * be obtained.
 */
package com.lormedex.calridex.common.player

import android.content.Context
import android.media.AudioManager
import android.view.TextureView
import tv.zenlemex.core.util.UiUtils

/**
 * 媒体播放器代理类
 */
open class MediaPlayer @JvmOverloads constructor(context: Context, player: IMediaPlayer = AndroidExoPlayer(context)) : IMediaPlayer {
    private val player: IMediaPlayer = player

    /**
     * Resumes only when paused; otherwise restarts from uriString, even if something is already
     * playing.
     */
    fun playOrResume(uriString: String) {
        if (isPaused())
            resume()
        else
            play(uriString)
    }

    /**
     * The stop runs only while playing, so a paused track is replaced directly by play.
     */
    fun stopAndPlay(uriString: String) {
        if (isPlaying()) {
            stop()
        }
        play(uriString)
    }

    /**
     * Works as a toggle: when playing, uriString is ignored and playback only stops.
     */
    fun playOrStop(uriString: String) {
        if (isPlaying()) {
            stop()
        } else {
            play(uriString)
        }
    }

    override fun stop() {
        player.stop()
    }

    override fun setVolume(volume: Float) {
        player.setVolume(volume)
    }

    override fun seekTo(positionMs: Long) {
        player.seekTo(positionMs)
    }

    override fun bindTextureView(textureView: TextureView) {
        player.bindTextureView(textureView)
    }

    override fun setEventListener(listener: IMediaPlayer.EventListener) {
        player.setEventListener(listener)
    }

    override fun play(uriString: String) {
        player.play(uriString)
    }

    override fun setRepeatPlay(isRepeatPlay: Boolean) {
        player.setRepeatPlay(isRepeatPlay)
    }

    override fun pause() {
        player.pause()
    }

    override fun resume() {
        player.resume()
    }

    override fun isPaused(): Boolean {
        return player.isPaused()
    }

    override fun isPlaying(): Boolean {
        return player.isPlaying()
    }

    override fun release() {
        player.release()
    }

    companion object {
        fun raiseMusicVolume() {
            // FLAG_SHOW_UI makes the system show its volume panel for each step.
            audioManager()?.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI)
        }

        fun lowerMusicVolume() {
            audioManager()?.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI)
        }

        fun isWiredHeadsetOn(): Boolean {
            // Reports false when the AudioManager is unavailable.
            return audioManager()?.isWiredHeadsetOn ?: false
        }

        fun setAudioMode(mode: Int) {
            audioManager()?.mode = mode
        }


        private fun audioManager(): AudioManager? {
            // The safe cast yields null instead of throwing, so every caller skips its action
            // silently.
            return UiUtils.getContext().getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        }
    }
}
