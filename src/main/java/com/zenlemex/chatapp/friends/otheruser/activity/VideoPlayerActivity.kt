/*
 * Plays one video from a url extra in a VideoView and ties playback to the activity lifecycle: it
 * pauses on pause, starts again on resume and stops on destroy.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import android.net.Uri
import android.os.Bundle
import android.widget.VideoView
import androidx.fragment.app.FragmentActivity
import com.llanyu.yll.R

/**
 * Plays one video full screen, from the url in "key_video_url", over and over; a tap closes it.
 * Without a url the page closes at once.
 */
class VideoPlayerActivity : FragmentActivity() {

    private lateinit var videoView: VideoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra(KEY_VIDEO_URL)
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        setContentView(R.layout.activity_video_player)
        videoView = findViewById(R.id.vVideoPlayer)
        findViewById<android.view.View>(R.id.vVideoPlayerClose).setOnClickListener { finish() }
        // Looping is set in the prepared callback because the prepared MediaPlayer is only at hand
        // there.
        videoView.setOnPreparedListener { it.isLooping = true }
        videoView.setVideoURI(Uri.parse(url))
        videoView.start()
    }

    override fun onPause() {
        super.onPause()
        // videoView is never set when onCreate finishes early for a missing url. Each lifecycle
        // call therefore checks it before use.
        if (::videoView.isInitialized) videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        if (::videoView.isInitialized) videoView.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::videoView.isInitialized) videoView.stopPlayback()
    }

    companion object {
        const val KEY_VIDEO_URL = "key_video_url"
    }
}
