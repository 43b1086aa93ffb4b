/*
 * Drives a voice-recording panel whose look follows an integer status: setting status picks a
 * tint, a tip string and a pair of SVGA animations, and may show or hide the panel. Animations are
 * decoded from assets by two parsers and played on three ripple views, with the bottom view taking
 * one file and the left and right views sharing the other. A once-per-second counter writes the
 * elapsed seconds into vTimes. That counter is disposed when the status hides the panel, when the
 * status is 7, or when the view is detached.
 */
package com.gj.basemodule.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.lormedex.calridex.common.RxSchedulers
import com.gj.basemodule.R
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import io.reactivex.disposables.Disposable
import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.layout_im_voice_record_panel.view.*

import tv.zenlemex.core.util.UiUtils

class VoiceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "VoiceView"
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_im_voice_record_panel, this)
    }

    /**
     * There is one parser per animation slot, so the bottom and top files are decoded by separate
     * instances within the same parseSvga call.
     */
    private val svgaBottomParser : SVGAParser by lazy {
        SVGAParser(context)
    }

    private val svgaTopParser : SVGAParser by lazy {
        SVGAParser(context)
    }

    /**
     * This is the tint the status setter chooses in its when block. It is applied to all three
     * ripple views and the time text after the when block, for every status value.
     */
    private var color: Int = UiUtils.getColorById(R.color.a_text_color_333333)
    private var recordDisposable: Disposable? = null

    /**
     * Stopping the animations and disposing the counter here keeps the interval from writing to
     * vTimes after the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        vRippleBottom.stopAnimation(true)
        vRippleLeft.stopAnimation(true)
        vRippleRight.stopAnimation(true)
        recordDisposable?.dispose()
    }

    /**
     * Status 1 shows the panel and restarts the counter. Status 3 shows it with the same look but
     * leaves the counter as it is. Statuses 2 and 7 switch to the red assets, and 7 also stops the
     * counter. Statuses 4 to 6 hide the panel, and any other value only resets the tint.
     */
    var status = -1
    set(value) {
        field = value
        // vRecord is marked selected only for the red states 2 and 7.
        vRecord.isSelected = value == 2 || value == 7
        when (value) {
            1 -> {
                color = UiUtils.getColorById(R.color.a_text_color_333333)
                visibility = VISIBLE
                startTimer()
                vStatusTips.setText(R.string.im_voice_pannel_tips_normal)
                parseSvga("voice_playing_auto_pickup.svga", "im_voice_msg_record_start.svga")
            }
            2 -> {
                color = UiUtils.getColorById(R.color.color_f95644)
                vStatusTips.setText(R.string.im_voice_pannel_tips_pre_cancel)
                parseSvga("im_voice_msg_record_btn_red.svga", "im_voice_msg_record_pre_cancel.svga")
            }
            3 -> {
                color = UiUtils.getColorById(R.color.a_text_color_333333)
                visibility = VISIBLE
                vStatusTips.setText(R.string.im_voice_pannel_tips_normal)
                parseSvga("voice_playing_auto_pickup.svga", "im_voice_msg_record_start.svga")
            }
            4,5,6 -> {
                visibility = GONE
                recordDisposable?.dispose()
            }
            7 -> {
                color = UiUtils.getColorById(R.color.color_f95644)
                recordDisposable?.dispose()
                vStatusTips.setText(R.string.im_voice_pannel_tips_timeout)
                parseSvga("im_voice_msg_record_btn_red.svga", "im_voice_msg_record_pre_cancel.svga")
            }
            else -> color = UiUtils.getColorById(R.color.a_text_color_333333)
        }
        vRippleLeft.setColorFilter(color)
        vRippleRight.setColorFilter(color)
        vRippleBottom.setColorFilter(color)
        vTimes.setTextColor(color)
    }

    /**
     * The three views are stopped first so the old animations end before the new ones load. Each
     * decode completes on its own callback, which makes its views visible and starts them. onError
     * does nothing, so those views stay stopped.
     */
    private fun parseSvga(svgaBottom: String, svgaTop: String) {

        vRippleBottom.stopAnimation(true)
        vRippleLeft.stopAnimation(true)
        vRippleRight.stopAnimation(true)

        svgaBottomParser.decodeFromAssets(svgaBottom, object : SVGAParser.ParseCompletion {

            override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                vRippleBottom.visibility = VISIBLE
                val drawable = SVGADrawable(svgaVideoEntity)
                vRippleBottom.setImageDrawable(drawable)
                vRippleBottom.startAnimation()
            }

            override fun onError() {
                // error
            }
        })

        svgaTopParser.decodeFromAssets(svgaTop, object : SVGAParser.ParseCompletion {

            override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                vRippleLeft.visibility = VISIBLE
                val drawable = SVGADrawable(svgaVideoEntity)
                vRippleLeft.setImageDrawable(drawable)
                vRippleLeft.startAnimation()

                vRippleRight.visibility = VISIBLE
                // Each view gets its own SVGADrawable built from the same decoded entity.
                val rightDrawable = SVGADrawable(svgaVideoEntity)
                vRippleRight.setImageDrawable(rightDrawable)
                vRippleRight.startAnimation()
            }

            override fun onError() {
                // error
            }
        })
    }

    // Shows the elapsed recording seconds, ticking once per second from 0 to 30
    private fun startTimer() {
        // intervalRange(0, 31, 0, 1 s) emits 31 values, 0 first and at once, then 30 after thirty
        // seconds. Each value is shown as, for example, 12''. The disposable is kept so that
        // status changes and detach can end it.
        recordDisposable = Observable.intervalRange(0L, 31L, 0L, 1L, TimeUnit.SECONDS).observeOn(RxSchedulers.ui).doOnNext{
            vTimes.text = "$it''"
        }.doOnComplete {

        }.subscribe()
    }
}
