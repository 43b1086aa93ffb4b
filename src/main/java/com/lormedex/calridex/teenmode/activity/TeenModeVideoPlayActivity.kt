/*
 * Plays teen mode videos one at a time from a list handed over in the intent. actionStart packs
 * the list and a start index into extras, initMembers reads them into videos and position,
 * initWidgets binds a player to the texture view and plays that entry, and the next and previous
 * buttons shift position inside the list and play again. The player follows the activity: it is
 * paused in onPause, resumed in onResume and released in onDestroy.
 */
package com.lormedex.calridex.teenmode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.TextureView
import android.widget.ImageView
import android.widget.TextView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.lormedex.calridex.common.player.MediaPlayer
import com.lormedex.calridex.common.player.MediaPlayersFactory
import com.lormedex.calridex.teenmode.model.TeenModeVideo
import com.llanyu.yll.R

/**
 * Plays one video of the teen mode list; the next and previous videos of the list are a tap away.
 */
class TeenModeVideoPlayActivity : BaseMFragmentActivity() {

    private var videos: ArrayList<TeenModeVideo> = arrayListOf()
    private var position = 0
    private var player: MediaPlayer? = null

    override fun getLayoutRes(): Int = R.layout.activity_teen_mode_video_play

    // read before initWidgets plays the current video (the base class calls initData last)
    override fun initMembers() {
        // A missing list extra gives an empty list, so playCurrent finds nothing to play and the
        // screen stays idle instead of failing.
        videos = intent.getParcelableArrayListExtra<TeenModeVideo>(EXTRA_VIDEOS) ?: arrayListOf()
        position = intent.getIntExtra(EXTRA_POSITION, 0)
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initWidgets() {
        player = MediaPlayersFactory.create(this).apply {
            bindTextureView(findViewById<TextureView>(R.id.teenVideoView))
        }
        playCurrent()
    }

    override fun setEventsListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTeenVideoNext).setOnClickListener {
            // With three videos, next only moves from positions 0 and 1; on an empty list size - 1
            // is -1, so the tap does nothing.
            if (position < videos.size - 1) {
                position++
                playCurrent()
            }
        }
        findViewById<TextView>(R.id.tvTeenVideoPrev).setOnClickListener {
            if (position > 0) {
                position--
                playCurrent()
            }
        }
    }

    private fun playCurrent() {
        // An index outside the list returns early, so neither the title nor the player changes.
        val video = videos.getOrNull(position) ?: return
        findViewById<TextView>(R.id.tvTeenVideoTitle).text = video.name
        player?.stopAndPlay(video.video)
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        if (player?.isPaused() == true) {
            player?.resume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
        // Clearing the field turns any later player?. call into a no-op after release.
        player = null
    }

    companion object {
        private const val EXTRA_VIDEOS = "extra_videos"
        private const val EXTRA_POSITION = "extra_position"

        @JvmStatic
        fun actionStart(context: Context, videos: ArrayList<TeenModeVideo>, position: Int) {
            val intent = Intent(context, TeenModeVideoPlayActivity::class.java)
            intent.putParcelableArrayListExtra(EXTRA_VIDEOS, videos)
            intent.putExtra(EXTRA_POSITION, position)
            context.startActivity(intent)
        }
    }
}
