/*
 * Shows a red-envelope dialog: a closed envelope shakes while its open button plays a looping
 * light animation, and when a reward arrives it switches to the opened side with a spinning light
 * and a star burst. A Handler drives the timing with message codes. Message 1 starts the button
 * animation, or marks it pending until the SVGA file is parsed. Messages 2 and 3 pause and resume
 * it. Message 4 calls the listener's onFailure three seconds after openSuccess. Callers use start
 * first, then openSuccess with the result, and onDialogDismiss to cancel animators and queued
 * messages.
 */
package com.zenlemex.chatapp.redenvelope

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenlemex.chatapp.model.RewardResultBean
import com.llanyu.yll.R
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.lang.ref.WeakReference
import java.math.BigDecimal
import tv.zenlemex.core.util.UiUtils

class RedEnvelopeDialogView : FrameLayout {
    /**
     * Posts the timed steps back to this view while holding it only through a weak reference.
     */
    private val mHandler = REHandler(this)

    private var svgaParser: SVGAParser? = null
    private var svgaDrawable: SVGADrawable? = null
    /**
     * Set once button_light.svga has parsed; message 1 checks it to decide whether the button
     * animation can start now.
     */
    private var videoItem: SVGAVideoEntity? = null
    private var pngDrawable: Drawable? = null
    /**
     * Set when message 1 arrives before parsing finishes, so the parse callback starts the button
     * animation instead.
     */
    private var pendingOpen = false
    private var listener: RedEnvelopeCallback? = null
    /**
     * Updated on every tap, including taps that the debounce ignores.
     */
    private var lastClickTime = 0L
    private var lightAnimator: ObjectAnimator? = null
    private var shakeAnimator: ObjectAnimator? = null

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initLayout(context)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    private fun initLayout(context: Context) {
        svgaParser = SVGAParser(context)
        pngDrawable = resources.getDrawable(R.drawable.btn_open)
        LayoutInflater.from(context).inflate(R.layout.view_red_envelope, this)

        // Parsed once per view; the resulting drawable is reused for every start and resume cycle.
        this.svgaParser?.parse("button_light.svga",object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                this@RedEnvelopeDialogView.videoItem = videoItem
                val drawable = SVGADrawable(videoItem)
                svgaDrawable = drawable
                // Covers the case where start's 560 ms delay has already elapsed before parsing
                // completed.
                if (pendingOpen) {
                    startSvgaButton()
                }
            }

            override fun onError() {
            }
        })

        findViewById<SVGAImageView>(R.id.btnOpenSvg).setOnClickListener {
            // A tap counts only if more than 1000 ms have passed since the previous tap. Because
            // lastClickTime moves on every tap, taps at t, t+600 and t+1200 let only the first
            // through.
            if(System.currentTimeMillis()  - lastClickTime > 1000) {
                // Stays disabled until resetStatus or start re-enables it, so one press triggers
                // at most one onSuccess.
                findViewById<SVGAImageView>(R.id.btnOpenSvg).isEnabled = false
                listener?.onSuccess()
            }
            lastClickTime = System.currentTimeMillis()
        }

    }

    public fun setListener(listener: RedEnvelopeCallback) {
        this.listener = listener
    }

    fun resetStatus() {
        findViewById<SVGAImageView>(R.id.btnOpenSvg).isEnabled = true
    }

    @SuppressLint("WrongConstant")
    fun openSuccess(data: RewardResultBean) {

        findViewById<RelativeLayout>(R.id.flEnvelopeOpen).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.flEnvelopeClose).visibility = View.INVISIBLE

        // Only the last reward entry is shown. stripTrailingZeros plus toPlainString turns 5.50
        // into "5.5" and 100.0 into "100" rather than "1E+2".
        findViewById<TextView>(R.id.tvCoin).text = BigDecimal(data.reward!!.last().mount.toString()).stripTrailingZeros().toPlainString()
        // rtype 3 selects the cash texts; any other value uses the coin texts.
        if(data.reward!!.last().rtype == 3){
            findViewById<TextView>(R.id.textView).text = UiUtils.getString(R.string.gold_cash)
            findViewById<TextView>(R.id.tvDesc).text = UiUtils.getString(R.string.cash_have_send_to_you)
        } else{
            findViewById<TextView>(R.id.textView).text = UiUtils.getString(R.string.gold_coin)
            findViewById<TextView>(R.id.tvDesc).text = UiUtils.getString(R.string.coin_have_send_to_you)

        }

        findViewById<TextView>(R.id.tvType).text = UiUtils.getFormatString(R.string.envelope_only_one,data.reward!!.last().name)


        // Rotates to 90° over 3000 ms, then restarts from the start value forever; kept so
        // onDialogDismiss can cancel it.
        val objectAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivOpenLight), "rotation", 90f)
        objectAnimator.repeatMode = ValueAnimator.RESTART
        objectAnimator.repeatCount = -1                //设置成 -1 代表无限次循环
        objectAnimator.duration = 3000
        objectAnimator.start()
        lightAnimator = objectAnimator

        startStar()

        mHandler.sendEmptyMessageDelayed(4,3000)
    }

    private fun startStar() {
        this.svgaParser?.parse("open_star.svga",object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                // Skips the star effect if the star view can't be found when parsing finishes.
                if(findViewById<SVGAImageView>(R.id.ivOpenStar) == null){
                    return
                }
                val drawable = SVGADrawable(videoItem)
                findViewById<SVGAImageView>(R.id.ivOpenStar).setImageDrawable(drawable)
                findViewById<SVGAImageView>(R.id.ivOpenStar).startAnimation()
            }

            override fun onError() {
            }
        })
    }

    @SuppressLint("WrongConstant")
    fun start(msg: String) {


        findViewById<SVGAImageView>(R.id.btnOpenSvg).isEnabled = true
        findViewById<TextView>(R.id.tvEnvelopeType).text = msg
        findViewById<RelativeLayout>(R.id.flEnvelopeOpen).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flEnvelopeClose).visibility = View.VISIBLE

        // The 24 keyframes give 23 steps of 70 ms over 1610 ms. The first 8 steps (560 ms) swing
        // ±10° then ±5° back to 0, and the last 15 steps (1050 ms) hold the envelope still.
        val objectAnimator = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.flEnvelopeClose), "rotation",
            -10f, 10f, 10f, -10f, -5f, 5f, 5f, -5f,0f,0f,0f,0f,0f,
            0f,
            0f,
            0f,
            0f,
            0f,
            0f,
            0f,
            0f,
            0f,
            0f,
            0f)
        objectAnimator.duration = 1610L
        objectAnimator.repeatCount = -1    
        objectAnimator.repeatMode = ValueAnimator.RESTART
        objectAnimator.start()
        shakeAnimator = objectAnimator

        //要延时执行的方法
        mHandler.sendEmptyMessageDelayed(1,560)
    }


    private fun startSvgaButton() {
        if (null != svgaDrawable) {
            findViewById<SVGAImageView>(R.id.btnOpenSvg).setImageDrawable(svgaDrawable)
            findViewById<SVGAImageView>(R.id.btnOpenSvg).startAnimation()
            // Runs for 1050 ms, then message 2 pauses it for 560 ms and message 3 restarts it. The
            // 1610 ms cycle matches one shake loop, so the light plays while the envelope is still
            // and pauses while it swings.
            mHandler.sendEmptyMessageDelayed(2,1050)
        }
    }
    private fun pauseSvgaButton() {

        findViewById<SVGAImageView>(R.id.btnOpenSvg).pauseAnimation()

        mHandler.sendEmptyMessageDelayed(3,560)
    }

    private fun resumeSvgaButton() {
        if (null != svgaDrawable) {
            findViewById<SVGAImageView>(R.id.btnOpenSvg).startAnimation()
            // Returns to frame 0 so each cycle replays the same opening segment.
            findViewById<SVGAImageView>(R.id.btnOpenSvg).stepToFrame(0, true)
            mHandler.sendEmptyMessageDelayed(2,1050)
        }
    }

    fun onDialogDismiss() {
        // Stops both SVGA animations and the repeating rotations and clears all pending messages
        // so nothing keeps running or fires after dismissal.
        lightAnimator?.cancel()
        lightAnimator = null
        shakeAnimator?.cancel()
        shakeAnimator = null
        findViewById<SVGAImageView>(R.id.btnOpenSvg).stopAnimation(true)
        findViewById<SVGAImageView>(R.id.ivOpenStar).stopAnimation(true)
        mHandler.removeMessages(1)
        mHandler.removeMessages(2)
        mHandler.removeMessages(3)
        mHandler.removeMessages(4)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the pending onFailure message so it can't fire after the view is detached.
        mHandler.removeMessages(4)
    }

    class REHandler(view: RedEnvelopeDialogView) : Handler() {

        val reference: WeakReference<RedEnvelopeDialogView> = WeakReference(view)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // Ignores the message if the view has already been garbage-collected.
            val receiveView = reference.get() ?: return

            if (msg.what == 1) {
                if (receiveView.videoItem != null) {
                    receiveView.startSvgaButton()
                } else {
                    receiveView.pendingOpen = true
                }
            } else if (msg.what == 2){
                receiveView.pauseSvgaButton()
            }else if (msg.what == 3){
                receiveView.resumeSvgaButton()
            }else{
                receiveView.listener?.onFailure()
            }
        }

    }

    companion object
}
