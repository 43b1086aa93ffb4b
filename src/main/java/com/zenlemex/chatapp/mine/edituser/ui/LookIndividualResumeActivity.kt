/*
 * Shows a list of example profiles taken from the launching intent, one at a time, and steps
 * through them with the next button. Each entry either plays a muted, looping video or shows a
 * picture. initWidgets reads the list and builds one TXVodPlayer bound to the cloud video view,
 * then initData shows the first entry through randomData, which also rebinds the click handlers on
 * every call. The image view covers the video until the player reports that playback has begun,
 * and loadWHImage resizes it to the image's aspect ratio. The lifecycle callbacks pause, resume
 * and release both the player and its view.
 */
package com.zenlemex.chatapp.mine.edituser.ui

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lormedex.calridex.common.setOftenClickListener
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoadCallback
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.rong.utils.dpToPx
import com.zenlemex.chatapp.friends.otheruser.activity.VideoPlayerActivity
import com.zenlemex.chatapp.mine.edituser.http.result.GoodExampleResult
import com.llanyu.yll.R
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import tv.zenlemex.core.util.UiUtils

class LookIndividualResumeActivity : BaseMFragmentActivity() {
    /**
     * One player is reused for every entry: startPlay replaces the previous stream, and stopPlay
     * clears it when an entry has no video.
     */
    var videoPlayer: TXVodPlayer? = null

    /**
     * Index of the entry on screen; -1 means none has been shown yet.
     */
    var pos = -1
    var parcelableArrayListExtra: ArrayList<GoodExampleResult> = ArrayList()

    override fun getLayoutRes(): Int {
        return R.layout.activity_look_individual_resume
    }

    override fun initWidgets() {
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.good_example)

        // Falls back to the empty list when the extra is missing, so randomData returns without
        // drawing anything.
        parcelableArrayListExtra = intent.getParcelableArrayListExtra(DATA) ?: parcelableArrayListExtra

        val config = TXVodPlayConfig()
        config.setCacheFolderPath("")
        config.setMaxCacheItems(10)
        videoPlayer = TXVodPlayer(activity).apply {
            setConfig(config)
            // 开启循环播放
            setLoop(true)
            // 静音播放
            setMute(true)
            // 设置播放监听
            setVodListener(object : ITXVodPlayListener {

                // The cover is set to INVISIBLE rather than GONE, so it keeps its layout space
                // while the video shows through, and the play icon is removed.
                override fun onPlayEvent(player: TXVodPlayer?, event: Int, bundle: Bundle?) {
                    // 监听播放开始事件 (2004)
                    if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                        // 显示视频
                        findViewById<ImageView>(R.id.iv).visibility = View.INVISIBLE

                        findViewById<ImageView>(R.id.ivPlay).visibility = View.GONE
                    }
                }

                override fun onNetStatus(player: TXVodPlayer?, bundle: Bundle?) {

                }
            })
        }

        videoPlayer?.setPlayerView(findViewById(R.id.vTXCloudVideoView))
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { onBackPressed() }

        findViewById<TextView>(R.id.tvNext).setOftenClickListener {
            randomData()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        randomData()
    }

    var isLoadStarted = true // 加载图片用

    private fun randomData() {

        // With no entries the screen keeps its initial layout and pos stays at -1.
        if (parcelableArrayListExtra.isEmpty()) {
            return
        }

        // pos starts at -1 and is incremented before use, so the first item shown is index 0;
        // with a single item pos wraps straight back to 0.
        pos++
        if (pos >= parcelableArrayListExtra.size) {
            pos = 0
        }

        val goodExampleResult = parcelableArrayListExtra[pos]

        findViewById<TextView>(R.id.tvName).text = goodExampleResult.nickname

        ImageLoaderFacade.getInstance().loadTransformed(
            this,
            findViewById(R.id.ivHead),
            goodExampleResult.headPic,
            8.dpToPx()
        )

        findViewById<TextView>(R.id.tvContent).text = goodExampleResult.profile?.content

        // 有视频和封面时播放视频，否则显示pic
        findViewById<ImageView>(R.id.iv).visibility = View.VISIBLE
        // Video mode needs both URLs, so an entry with a video but no cover falls through to the
        // picture branch, which stops the player.
        if (!goodExampleResult.profile?.videoUrl.isNullOrEmpty() &&
            !goodExampleResult.profile?.coverUrl.isNullOrEmpty()
        ) {
            // The cover image stands in while the stream starts, and the begin event hides it.
            loadWHImage(goodExampleResult.profile?.coverUrl)
            videoPlayer?.startPlay(goodExampleResult.profile?.videoUrl)

            findViewById<ImageView>(R.id.ivPlay).visibility = View.VISIBLE

            // Listeners are set again on each call so they capture the current entry, and clicking
            // the video or the cover opens the full-screen player.
            findViewById<TXCloudVideoView>(R.id.vTXCloudVideoView).setOftenClickListener {
                createVideoClickListener(goodExampleResult).invoke(it)
            }

            findViewById<ImageView>(R.id.iv).setOftenClickListener {
                createVideoClickListener(goodExampleResult).invoke(it)
            }
            return
        }

        // Passing true also clears the last frame, so the previous entry's video does not linger
        // behind the picture.
        videoPlayer?.stopPlay(true)
        loadWHImage(goodExampleResult.profile?.pic)

        findViewById<ImageView>(R.id.ivPlay).visibility = View.GONE

        // Replaces any video listener that an earlier entry left on the image.
        findViewById<ImageView>(R.id.iv).setOftenClickListener {

            val pic = goodExampleResult.profile?.pic
            // When the entry has no picture, the click does nothing.
            if (pic == null) {
                return@setOftenClickListener
            }
            val intent = Intent(activity, ImageBrowserActivity::class.java).apply {
                putExtra("image_url", arrayListOf(pic))
                putExtra("init_show_position", 0)
                putExtra(ImageBrowserActivity.EXTRA_OPTION_ENABLED, false)
                putExtra(ImageBrowserActivity.EXTRA_SINGLE_IMAGE, true)
            }
            startActivityForResult(intent, 102)
        }
    }

    /**
     * Returns a lambda rather than opening the player directly, so the same action can be attached
     * to both views.
     */
    private fun createVideoClickListener(goodExampleResult: GoodExampleResult): (v: View) -> Unit {
        return {
            val intent = Intent(this@LookIndividualResumeActivity, VideoPlayerActivity::class.java).apply {
                putExtra("key_video_url", goodExampleResult.profile?.videoUrl)
            }
            startActivity(intent)
        }
    }

    //加载当前的图片宽高设置
    private fun loadWHImage(path: String?) {
        // With no path the default image is shown and the view keeps its current height.
        if (path.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.iv).setImageResource(R.drawable.bg_head_default)
            return
        }
        ImageLoaderFacade.getInstance().loadWithCallbackAutoSize(activity, path, object : ImageLoadCallback {
            override fun onLoadCleared(drawable: Drawable?) {
                // Only the first clear puts in the default image, since nothing sets the flag back
                // to true; later clears leave the view unchanged.
                if (isLoadStarted) {
                    isLoadStarted = false
                    findViewById<ImageView>(R.id.iv).setImageResource(R.drawable.bg_head_default)
                }
            }

            override fun onLoadStarted(drawable: Drawable?) {
                val w = drawable?.intrinsicWidth ?: -1
                val h = drawable?.intrinsicHeight ?: -1
                var params = findViewById<ImageView>(R.id.iv).layoutParams as RelativeLayout.LayoutParams
                // Scales the height by the image's aspect ratio against a 210 dp width,
                // multiplying before dividing to keep integer precision. For example, a 400x300
                // drawable with dpToPx(210)=630 gives 300*630/400 = 472.
                params.height = h.times(UiUtils.dpToPx(210)).div(w)
                findViewById<ImageView>(R.id.iv).layoutParams = params
                // The image is set here because onResourceReady does nothing.
                findViewById<ImageView>(R.id.iv).setImageDrawable(drawable)
            }

            override fun onLoadFailed(exception: Exception?, drawable: Drawable?) {
                findViewById<ImageView>(R.id.iv).setImageResource(R.drawable.bg_head_default)
            }

            override fun onResourceReady(drawable: Drawable?) {
            }
        })
    }

    override fun onPause() {
        // Pauses the player before its view and the base class; onResume resumes in the reverse
        // order.
        videoPlayer?.pause()
        findViewById<TXCloudVideoView>(R.id.vTXCloudVideoView).onPause()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<TXCloudVideoView>(R.id.vTXCloudVideoView).onResume()
        videoPlayer?.resume()
    }

    override fun onDestroy() {
        // Stops the stream before the view is destroyed.
        videoPlayer?.stopPlay(true) // true 是清除最后一帧画面
        findViewById<TXCloudVideoView>(R.id.vTXCloudVideoView).onDestroy()
        super.onDestroy()
    }

    companion object {
        const val DATA = "data"
    }
}
