/*
 * Lets the user preview a local video, optionally pick a time window from it, and compress it to a
 * 720p file whose path is posted on the EventBus. When type is 0 and the video is longer than
 * maxTime, initWidgets builds a strip of thumbnails taken every 3000 ms and a RangeSeekBar.
 * Scrolling the strip changes offsetX, and moving the bar changes leftTimeMs, rightTimeMs and the
 * pixel bounds of the marker animation. seekToPlay turns these into startTime and a play length,
 * and playAnimation moves positionIcon across the window in step with playback. animationPauseX
 * decides whether the next play resumes from a pause or restarts at the window start, and
 * startCompress reads startTime and the range to cut the file before encoding.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.ui.dialog.CommonDialog
import com.zenlemex.chatapp.dynamic.DynamicPathsKt.getVideoDirPath as getCoverDirPath
import com.zenlemex.chatapp.dynamic.DynamicPathsKt.getDateDirPath
import com.zenlemex.chatapp.dynamic.model.VideoFrameModel
import com.zenlemex.chatapp.dynamic.ui.RangeSeekBar
import com.zenlemex.chatapp.dynamic.viewbinder.VideoFrameBinder
import com.zenlemex.chatapp.event.VideoSelectedEvent
import com.gyf.immersionbar.ImmersionBar
import com.llanyu.yll.R
import com.tencent.ugc.TXVideoEditConstants
import com.tencent.ugc.TXVideoEditer
import com.tencent.ugc.TXVideoInfoReader
import kotlinx.android.synthetic.main.activity_selected_video.*
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils
import java.io.File

/**
 * 选择视频
 */
@Route(path = "/chat/SelectedVideoActivity")
class SelectedVideoActivity : BaseMFragmentActivity() {
    /**
     * Each thumbnail covers this many ms of video, so thumbnails are requested at 0, 3000, 6000 ms
     * and so on.
     */
    private val perFrameTime = 3000//每帧间隔（ms）
    private var animationStartX = UiUtils.dpToPx(41) //动画开始的X坐标
    private val marginHorizontal = UiUtils.dpToPx(41)
    /**
     * Pixel width of one 3000 ms thumbnail, sized so the 30000 ms seek bar span fills 360 dp minus
     * both margins. The animationEndX initializer reads this lazy value during construction, while
     * maxTime is still 30000, so later changes to maxTime do not alter it. At density 1: (360 -
     * 82) * 3000 / 30000 = 27 px.
     */
    private val frameWidth: Int by lazy { (((UiUtils.dpToPx(360) - marginHorizontal * 2) * perFrameTime / maxTime)).toInt() } //一帧的宽度,也是seekBar的跨度
    /**
     * Offset seen at the previous scroll callback; lets onScrolled skip seekToPlay when the offset
     * did not change.
     */
    private var totalOffset = 0//上次滑动后的X偏移
    /**
     * Total horizontal scroll of the thumbnail strip in px, summed from dx; seekToPlay divides it
     * by mTotalFrameSize to get the start fraction.
     */
    private var offsetX = 0 //X方向偏移
    /**
     * Selected range bounds in ms from the seek bar; their difference is the clip length used both
     * for playback and for the cut.
     */
    private var leftTimeMs = 0L
    private var maxTime = 30000L
    private var defaultMax = maxTime / 2
    private var rightTimeMs = defaultMax
    private var minTime = 5000L
    private val videoFrameList: ArrayList<VideoFrameModel> by lazy { ArrayList<VideoFrameModel>() }
    private val txVideoEditor: TXVideoEditer by lazy { TXVideoEditer(mActivity) }//视频编辑器
    private val source: Int by lazy { intent.getIntExtra("from", 0) }//来源
    private val path: String by lazy { intent.getStringExtra("path") ?: "" }//视频路径
    private val type: Int by lazy { intent.getIntExtra("type", 0) }//0是校验长度，1是不校验
    private val isChangePatriarch: Boolean by lazy { "report" == intent.getStringExtra("fromWay") }//是否更换家长
    /**
     * Width in px of the whole thumbnail strip, frameCount * frameWidth; stays 0 until
     * initVideoFrame runs.
     */
    private var mTotalFrameSize = 0        // 视频总帧数多少+宽度
    private val videoInfo: TXVideoEditConstants.TXVideoInfo? by lazy {
        TXVideoInfoReader.getInstance(mActivity).getVideoFileInfo(path)
    }
    /**
     * Length in ms of the current play run; seekToPlay shortens it to the remaining part when
     * resuming.
     */
    private var during = defaultMax
    /**
     * Marker X where playback was paused. A value greater than animationStartX means resume from
     * here; equal to it means start again from the window start.
     */
    private var animationPauseX = marginHorizontal //暂停的时候X坐标
    private var mMultiTypeAdapter: MultiTypeAdapter? = null
    private var animator: ValueAnimator? = null //浮动动画
    /**
     * Position in the source video, in ms, where playback and the cut begin; set by seekToPlay.
     */
    private var startTime = 0L
    /**
     * Right end of the marker path. At density 1 with frameWidth 27 it starts as 319 - 27 * (10 -
     * 5) = 184 px. The seek bar listener replaces it with marginHorizontal plus the bar's pixel
     * max.
     */
    private var animationEndX: Int = (UiUtils.dpToPx(360) - marginHorizontal) - frameWidth * (maxTime / perFrameTime - defaultMax / perFrameTime).toInt()
    private var frameCount = 0
    /**
     * True while generateVideo runs; blocks a second start and tells cancel and back to stop the
     * editor.
     */
    private var isCompressing = false
    private val showDelete:Boolean by lazy { intent.getBooleanExtra("showDelete", true) }//编辑页是否给显示删除

    override fun getLayoutRes(): Int {
        return R.layout.activity_selected_video
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun initImmersion() {
        ImmersionBar.with(this@SelectedVideoActivity)
                .titleBar(R.id.rlTop, false)
                .navigationBarColor(R.color.white).transparentStatusBar()
                .init()

    }

    /**
     * Returns early when the file is missing, so no other UI is set up. With type 0 the limits
     * depend on isChangePatriarch (15000/3000 ms or 30000/5000 ms), and the trimming UI only
     * appears for videos longer than maxTime. With any other type the bottom bar is hidden and the
     * delete button follows showDelete.
     */
    override fun initWidgets() {
        //校验文件存在
        if (!File(path).exists()) {
            Toast.makeText(this@SelectedVideoActivity, "视频不存在", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        videoView.setVideoPath(path)
        //设置长度
        if (type == 0) {
            if (isChangePatriarch) {
                maxTime = 15000L
                minTime = 3000L
                defaultMax = maxTime / 2
                rightTimeMs = defaultMax
                during = defaultMax
                tvCutTips.text = UiUtils.getString(R.string.video_cut_tips_by_family)
            } else {
                maxTime = 30000L
                minTime = 5000L
                defaultMax = maxTime / 2
                tvCutTips.text = UiUtils.getString(R.string.video_cut_tips)
            }

            // A null videoInfo counts as duration 0, so such a video gets no trimming UI and is
            // compressed whole.
            if ((videoInfo?.duration ?: 0L) > maxTime) {
                //播放开始动画
                playAnimation(defaultMax)
                rlTop.visibility = View.GONE
                tvCancel.visibility = View.VISIBLE
                rlBottom.setBackgroundColor(UiUtils.getColorById(R.color.black))
                // The cast requires videoView to sit in a RelativeLayout; rlTop then reuses the
                // same params object.
                videoView.layoutParams.apply {
                    this as RelativeLayout.LayoutParams
                    topMargin = UiUtils.dpToPx(44)
                    rightMargin = UiUtils.dpToPx(25)
                    bottomMargin = UiUtils.dpToPx(122)
                    leftMargin = UiUtils.dpToPx(25)
                }
                rlTop.layoutParams = videoView.layoutParams
                flPreview.visibility = View.VISIBLE
                rvPre.layoutManager = LinearLayoutManager(this@SelectedVideoActivity, LinearLayout.HORIZONTAL, false)
                rvPre.addOnScrollListener(onScrollListener)
                mMultiTypeAdapter = MultiTypeAdapter()
                mMultiTypeAdapter?.register(VideoFrameModel::class.java, VideoFrameBinder(frameWidth))
                rvPre.adapter = mMultiTypeAdapter
                //间距
                rvPre.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        if (parent.getChildLayoutPosition(view) == 0) {
                            outRect.left = marginHorizontal
                        } else if (parent.getChildLayoutPosition(view) == parent.adapter!!.itemCount - 1) {
                            outRect.right = marginHorizontal
                        }
                    }
                })
                //5秒后提示消失
                tvCutTips.visibility = View.VISIBLE
                tvCutTips.postDelayed({
                    tvCutTips.visibility = View.GONE
                }, 5000)
                // The stubs take the same margin so the seek bar area lines up with the padded
                // strip.
                vLeftStub.layoutParams.apply {
                    width = marginHorizontal
                }.also { vLeftStub.layoutParams = it }
                vRightStub.layoutParams.apply {
                    width = marginHorizontal
                }.also { vRightStub.layoutParams = it }
                initVideoFrame()
            }
            ivDel.visibility = View.GONE
        } else {
            if (!showDelete){
                ivDel.visibility = View.GONE
            }
            rlBottom.visibility = View.GONE
        }
    }

    /**
     * Builds one timestamp per started 3000 ms block. A 31000 ms video gives 0, 3000, …, 30000,
     * which is 11 frames, so mTotalFrameSize = 11 * frameWidth. It then requests 200x200
     * thumbnails and adds a RangeSeekBar spanning 0..maxTime, with defaultMax selected and minTime
     * as the shortest window.
     */
    private fun initVideoFrame() {
        //初始化进度条
        val times: MutableList<Long> = arrayListOf()
        var durationLong = videoInfo?.duration ?: 0
        var time = 0L
        while (durationLong > 0) {
            times.add(time)
            durationLong -= perFrameTime
            time += perFrameTime
        }
        frameCount = times.size
        mTotalFrameSize = frameCount * frameWidth
        Log.e("mmmm", "视频长度:${videoInfo?.duration}, 帧数组大小${times.size}")
        txVideoEditor.setVideoPath(path)
        txVideoEditor.getThumbnail(times, 200, 200, false, object : TXVideoEditer.TXThumbnailListener {
            // Each thumbnail is appended as it arrives, and the adapter refresh is posted to
            // videoView so it runs on the UI thread.
            override fun onThumbnail(timeIndex: Int, timeMs: Long, bitmap: Bitmap?) {
                Log.e("mmmm", "视频帧:$timeIndex, bitmap:$bitmap")
                val model = VideoFrameModel(timeMs, timeIndex, bitmap)
                videoFrameList.add(model)
                videoView.post {
                    mMultiTypeAdapter?.items = videoFrameList
                    mMultiTypeAdapter?.notifyDataSetChanged()
                }
            }
        })
        val seekBar = RangeSeekBar(this@SelectedVideoActivity, 0, maxTime)
        seekBar.selectedMinValue = 0L
        seekBar.selectedMaxValue = defaultMax
        //最小截取长度
        seekBar.setMin_cut_time(minTime)
        seekBar.setNotifyWhileDragging(true)
        seekBar.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener)
        (seekBarLayout as LinearLayout).addView(seekBar)
    }

    override fun setEventsListeners() {
        ivBack.setOnClickListener { finish() }
        // A trimmable video plays through seekToPlay so playback follows the selected window and
        // the marker; any other video just starts.
        ivStart.setOnClickListener {
            ivStart.visibility = View.GONE
            if (type==0){
                if ((videoInfo?.duration ?: 0L) > maxTime) {
                    seekToPlay()
                } else {
                    videoView.start()
                }
            }else{
                videoView.start()
            }
        }
        //点击视频暂停
        videoView.setOnClickListener {
            // Cancels the marker animation, then pauseVideo records the marker X so the next play
            // resumes from it.
            animator?.cancel()
            pauseVideo()
        }

        //完成
        tvComplete.setOnClickListener {
            // Ignores rapid repeated taps and taps while an encode is already running.
            if (UiUtils.isRapidCall()) return@setOnClickListener
            if (isCompressing) return@setOnClickListener
            startCompress()
        }
        ivDel.setOnClickListener {
            CommonDialog.Builder(mActivity).setMessage(R.string.video_delete_comfirm)
                    .setGravity(Gravity.CENTER)
                    .setNegativeText(R.string.keep)
                    .setPositiveText(R.string.delete)
                    .setConfirmListener {
                        // A null path tells listeners that the selected video was removed.
                        EventBus.getDefault().post(VideoSelectedEvent(null))
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    .build()
                    .show()
        }

        tvCancel.setOnClickListener {
            if (isCompressing) {
                txVideoEditor.cancel()
                UiUtils.showToastRes(R.string.video_compress_cancel)
            }
            finish()
        }
        // 拦截进度层的点击
        flProgress.setOnClickListener { }
    }

    /**
     * 开始压缩
     */
    private fun startCompress() {
        // Shows the cancel button and the progress overlay before encoding. The output is
        // video.mp4 under getCoverDirPath when source is 0, otherwise under getDateDirPath, so
        // every run uses the same file name.
        tvCancel.visibility = View.VISIBLE
        isCompressing=true
        flProgress.visibility = View.VISIBLE
        val outPath: String = if (source == 0) {
            getCoverDirPath().plus(File.separator).plus("video.mp4")
        } else {
            getDateDirPath().plus(File.separator).plus("video.mp4")
        }
        txVideoEditor.setVideoPath(path)
        txVideoEditor.setVideoBitrate(1500) //视频码率kbps,码率越大，视频越清晰，文件越大
        //编辑时长
        val duration = videoInfo?.duration ?: 0
        // Only videos longer than maxTime are trimmed. The window is startTime to startTime +
        // the selected range length in ms.
        if (duration > maxTime) {
            // Example: startTime 32000, leftTimeMs 2000 and rightTimeMs 17000 cut 32000..47000 ms.
            txVideoEditor.setCutFromTime(startTime, startTime + (rightTimeMs - leftTimeMs))
        }
        txVideoEditor.setVideoGenerateListener(object : TXVideoEditer.TXVideoGenerateListener {
            override fun onGenerateProgress(progress: Float) {
                // The editor reports progress as 0..1; it is scaled to 0..100 for the bar.
                this@SelectedVideoActivity.progress.setProgress((progress * 100).toInt())
            }

            override fun onGenerateComplete(result: TXVideoEditConstants.TXGenerateResult?) {
                // On failure or a null result the overlay hides and Complete can be tapped again;
                // the cancel button stays visible.
                if (result?.retCode != TXVideoEditConstants.GENERATE_RESULT_OK) {
                    isCompressing = false
                    flProgress.visibility = View.GONE
                    return
                }
                EventBus.getDefault().post(VideoSelectedEvent(outPath))
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        txVideoEditor.generateVideo(TXVideoEditConstants.VIDEO_COMPRESSED_720P, outPath)
    }

    override fun onBackPressed() {
        // Stops a running encode before the normal back handling closes the screen.
        if (isCompressing) {
            txVideoEditor.cancel()
            UiUtils.showToastRes(R.string.video_compress_cancel)
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Cancel comes before release so a running encode stops first; touching the lazy editor
        // here creates it if it was never used.
        txVideoEditor.cancel()
        txVideoEditor.release()
        animator?.cancel()
        super.onDestroy()
    }

    /**
     * 从millis时间开始，播放duration时长
     */
    private fun seekToPlay() {
        // Out-of-range fractions, such as from overscroll, leave playback as it is. Example:
        // duration 60000, offsetX at half of mTotalFrameSize and leftTimeMs 2000 give startTime
        // 32000.
        val percent = offsetX * 1.0f / mTotalFrameSize
        if (percent < 0 || percent > 1) return
        if (!videoView.isPlaying) {
            videoView.start()
            ivStart.visibility = View.GONE
        }
        val duration = videoInfo?.duration ?: 0L
        startTime = (percent * duration + leftTimeMs).toLong()
        during = rightTimeMs - leftTimeMs
        var playAnimationDuration = during
        // On resume, the play length shrinks to the part of the marker path still ahead, in
        // integer thousandths. Example: during 15000, start 40, end 200, paused at 120: 1000 * 80
        // / 160 = 500, so 15000 * 500 / 1000 = 7500 ms remain.
        if (animationPauseX > animationStartX) { // 不是第一次移动的时候才去改变during
            playAnimationDuration = during * (1000 * (animationEndX - animationPauseX) / (animationEndX - animationStartX)) / 1000
        }
        during = playAnimationDuration //播放时长
        Logger.info(TAG, "从" + startTime + " mills开始，播放时间:" + during + " mills")
        // A resume continues from the paused frame without seeking; a fresh start seeks to
        // startTime.
        if (animationPauseX > animationStartX) {
            videoView.start()
        } else {
            videoView.seekTo(startTime.toInt())
        }
        playAnimation(playAnimationDuration)
    }


    /**
     * 播放了x时长的动画
     */
    private fun playAnimation(playDuration: Long) {
        animator?.cancel()
        // Starts at the paused X when resuming, otherwise at the window start, and runs linearly
        // so the marker's speed matches playback.
        val startX = if (animationPauseX > animationStartX) animationPauseX else animationStartX
        val endX = animationEndX - UiUtils.dpToPx(2) //给个2的回旋
        animator = ValueAnimator.ofInt(startX, endX)
                .setDuration(playDuration)
        animator?.interpolator = LinearInterpolator()
        // Moves positionIcon through its leftMargin, which requires a FrameLayout parent. Once it
        // reaches endX, seekToPlay and then pauseAndResetVideo stop playback and rewind the
        // marker.
        animator?.addUpdateListener { animation ->
            positionIcon.layoutParams.apply {
                this as FrameLayout.LayoutParams
                leftMargin = animation.animatedValue as Int
            }.also { positionIcon.layoutParams = it }
            if ((positionIcon.layoutParams as FrameLayout.LayoutParams).leftMargin >= endX) {
                seekToPlay()
                pauseAndResetVideo()
            }
        }
        animator?.start()
    }


    /**
     * 暂停重置播放，动画,可多次调用
     */
    private fun pauseAndResetVideo() {
        // Returns the marker to the window start and sets animationPauseX to animationStartX, so
        // the next seekToPlay seeks to startTime instead of resuming. during goes back to the full
        // window length.
        if (videoView.isPlaying) {
            seekToPlay()
        }
        videoView.pause()
        animator?.cancel()
        positionIcon.layoutParams.apply {
            this as FrameLayout.LayoutParams
            leftMargin = animationStartX
        }.also { positionIcon.layoutParams = it }
        animationPauseX = animationStartX
        ivStart.visibility = View.VISIBLE
        during = rightTimeMs - leftTimeMs
    }

    /**
     * 暂停播放，动画,可多次调用
     */
    private fun pauseVideo() {
        // Stores the marker's current leftMargin in animationPauseX; seekToPlay and playAnimation
        // read it to resume.
        videoView.pause()
        animator?.cancel()
        positionIcon.layoutParams.apply {
            this as FrameLayout.LayoutParams
            animationPauseX = leftMargin
        }
        ivStart.visibility = View.VISIBLE
    }


    override fun onStop() {
        super.onStop()
        // Pauses when the screen stops, so playback and the marker animation do not keep running
        // in the background.
        pauseVideo()
    }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Any scroll drops the pause, so the next play restarts from the new start. Only a
            // nonzero offset that differs from the previous one calls seekToPlay.
            offsetX += dx
            animationPauseX = animationStartX
            if (offsetX != 0 && offsetX != totalOffset) {
                seekToPlay()
            }
            totalOffset = offsetX
        }
    }
    // 水平滑动监听
    private val mOnRangeSeekBarChangeListener = object : RangeSeekBar.OnRangeSeekBarChangeListener {
        // Turns the bar's pixel bounds into marker bounds by adding marginHorizontal, and drops
        // any pause. Down, move and up all replay from the new window; other actions only update
        // the state.
        override fun onRangeSeekBarValuesChanged(minValue: Long, maxValue: Long, action: Int, pixelMinValue: Int, pixelMaxValue: Int) {
            leftTimeMs = minValue
            rightTimeMs = maxValue
            animationStartX = marginHorizontal + pixelMinValue
            animationEndX = marginHorizontal + pixelMaxValue
            animationPauseX = animationStartX
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    seekToPlay()
                }
                MotionEvent.ACTION_UP -> {
                    seekToPlay()
                }
                MotionEvent.ACTION_MOVE -> {
                    seekToPlay()
                }
            }
        }
    }
}
