/*
 * Plays a list of muted videos one after another using a single Tencent VOD player, showing each
 * video in its own view and hiding that view when it stops. playList swaps in a new list and
 * either resumes the current video or starts from the first entry. Player events then drive
 * playNextVideo, which wraps back to the start. playingPosition and playingVideoView track the
 * current entry, and the companion playingUrl exposes its URL to all code. Once registered as a
 * lifecycle observer, it pauses, resumes and stops along with its owner.
 */
package com.zenlemex.chatapp.friends

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zenlemex.chatapp.ChatApp
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import tv.zenlemex.core.util.UiUtils as UIUtils

class VideoPlayerManager : LifecycleObserver {

    companion object {
        /**
         * Shared by every instance: it holds the playing URL, is empty while switching lists and
         * is null after a full stop.
         */
        var playingUrl:String?=null
    }

    private var mVideoPlayer: TXVodPlayer? = null
    private var playingVideoView: VideoPlayBean? = null
    private val mVideoList = mutableListOf<VideoPlayBean>()
    private var playingPosition = -1
    private val TAG="VideoPlayerManager"

    fun playList(list: List<VideoPlayBean>?) {
        // Entries lacking a URL or a view are dropped. If none remain, or the list is null,
        // everything is stopped and cleared.
        val videoList = list?.filter { !it.videoUrl.isNullOrEmpty() && it.videoView != null }

        if (videoList==null || videoList.isEmpty()) {
            stop()
            return
        }
        initVideoPlayer()
        mVideoList.clear()
        mVideoList.addAll(videoList)
        mVideoPlayer?.setLoop(mVideoList.size <= 1) // 如果只有一个，进行循环播放
        // If the first entry has the same view and the same URL as the current entry, the player
        // already holds that video, so it is only resumed instead of restarted.
        if (videoList[0].videoView == playingVideoView?.videoView &&
            videoList[0].videoUrl == playingVideoView?.videoUrl
        ) {
            //第一个video就是正在播放的Video，只恢复播放
            playingPosition = 0
            mVideoPlayer?.let {
                if (!it.isPlaying){
                    it.resume()
                }
            }
        } else {
            //第一个不是当前播放的Video，停止之前play
            playingVideoView = null
            playingPosition = -1
            playingUrl=""
            mVideoPlayer?.stopPlay(false)

            // With playingPosition reset to -1 the next position is 0, so playback starts at the
            // first entry.
            playNextVideo()
        }
    }

    private fun initVideoPlayer() {
        if (mVideoPlayer != null) return
        mVideoPlayer = TXVodPlayer(ChatApp.appContext).apply {
            val config = TXVodPlayConfig()
            // The cache lives under the app's files directory and holds up to 20 items, and the
            // player starts muted.
            config.setCacheFolderPath(UIUtils.getContext().filesDir.absolutePath + "/recommendVideoCache")
            config.setMaxCacheItems(20)
            setConfig(config)
            setMute(true)
            setRenderMode(0)
            setVodListener(object : ITXVodPlayListener {
                override fun onPlayEvent(player: TXVodPlayer?, event: Int, bundle: Bundle?) {
                    if (event == -2301 || event == -2303 || event == -2305 || event == -2307) { // 播放出错，停止当前并播放下一个
                        // Stops without clearing, so the list and position stay and the next entry
                        // can follow.
                        stop(false)
                        if (mVideoList.size > 0) {
                            playNextVideo()
                        }
                    } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) { // 播放结束
                        mVideoPlayer?.stopPlay(false)
                        playNextVideo()
                    }
                }

                override fun onNetStatus(player: TXVodPlayer?, bundle: Bundle?) {

                }
            })
        }
    }

    private fun playNextVideo() {
        Log.d(TAG, "playNextVideo: --------------")
        val position = getNextVideoPosition()
        if (position >= 0) {
            // Example: with one entry, position 0 follows 0 on the same view, so that view is not
            // hidden before the replay.
            var isPlaySameVideo = playingPosition == position && playingVideoView?.videoView == mVideoList[position].videoView
            if (!isPlaySameVideo) {
                playingVideoView?.videoView?.visibility = View.GONE
            }
            playingPosition = position
            if (mVideoList.size == 1) {
                mVideoPlayer?.setLoop(true)
            }
            play(mVideoList[position])
        }
    }

    private fun play(videoPlayBean: VideoPlayBean?) {
        Log.d(TAG, "play: --------------")
        // This is set before the null-view check, so a bean without a view still becomes the
        // current one.
        playingVideoView = videoPlayBean
        videoPlayBean?.let {
            if (it.videoView == null) return
            it.videoView?.visibility = View.VISIBLE
            mVideoPlayer?.setPlayerView(it.videoView)
            mVideoPlayer?.startPlay(it.videoUrl)
            playingUrl=it.videoUrl
        }
    }

    /**
     * The position wraps around. With 3 entries, -1 gives 0, 0 gives 1 and 2 gives 0 again; an
     * empty list gives -1 and nothing plays.
     */
    private fun getNextVideoPosition(): Int = if (mVideoList.isEmpty()) -1 else
        if (playingPosition == -1 || playingPosition >= mVideoList.size - 1) 0 else playingPosition + 1

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        Log.d(TAG, "resume: --------------")
        mVideoPlayer?.let {
            if (!it.isPlaying) {
                it.resume()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        Log.d(TAG, "pause: --------------")
        mVideoPlayer?.let {
            if (it.isPlaying) {
                it.pause()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        stop()
    }

    /**
     * With isClear false it only hides the view and stops the player. With true it also forgets
     * the list, the position, the current entry and the shared URL.
     */
    fun stop(isClear: Boolean = true) {
        Log.d(TAG, "stop: --------------")
        playingVideoView?.videoView?.visibility = View.GONE
        mVideoPlayer?.stopPlay(false)
        if (isClear) {
            mVideoList.clear()
            playingPosition = -1
            playingVideoView = null
            playingUrl=null
        }
    }

    class VideoPlayBean {
        var videoUrl: String? = null
        var videoView: TXCloudVideoView? = null
    }
}
