/*
 * Shows a red envelope that lists reward items and has an animated open button, then switches to
 * an opened panel with the amounts won. start() resets the closed state, runs an endless shake and
 * posts message 1 to REHandler. That message starts the button-light SVGA, which then alternates
 * between playing for 1050 ms and pausing for 560 ms through messages 2 and 3. A tap on the button
 * disables it and calls the listener's onSuccess; the caller follows with openSuccess(), or with
 * resetStatus() to re-enable the button. onDialogDismiss() cancels both animators and every
 * pending message kind.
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
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenlemex.chatapp.model.RewardResultBean
import com.zenlemex.chatapp.model.RewardShowBean
import com.llanyu.yll.R
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.lang.ref.WeakReference
import java.math.BigDecimal
import tv.zenlemex.core.util.UiUtils

class RedMultiEnvelopeDialogView @JvmOverloads constructor(context: Context,attributeSet: AttributeSet?=null,defStyleAttr:Int=0):FrameLayout(context, attributeSet,defStyleAttr) {

    private var svgaParser: SVGAParser?=null
    private var mVideoItem:SVGAVideoEntity?=null
    /**
     * Set when message 1 arrives before button_light.svga has finished parsing, so that the parse
     * completion starts the button animation itself.
     */
    private var buttonTime=false
    private var mPngDrawable:Drawable?=null
    private var mSvgaDrawable:SVGADrawable?=null
    private var mListener: RedEnvelopeCallback?=null
    /**
     * Updated on every tap, including ignored ones.
     */
    private var lastClickTime:Long = 0
    /**
     * Posts the delayed steps: 1 starts the button, 2 pauses it, 3 resumes it, and 4 reports
     * onFailure.
     */
    private val mHandler = REHandler(this)
    private var mShakeAnimator: ObjectAnimator?=null
    private var mLightAnimator: ObjectAnimator?=null

    init {
        initLayout(context!!)
    }


    private fun initLayout(context: Context){
        svgaParser= SVGAParser(context)
        mPngDrawable=resources.getDrawable(R.drawable.btn_open)
        LayoutInflater.from(context).inflate(R.layout.view_multi_red_envelope,this)
        // Parsing is asynchronous, so it can finish either before or after message 1 is handled;
        // mVideoItem and buttonTime cover both orders.
        svgaParser?.parse("button_light.svga",object : SVGAParser.ParseCompletion{
            override fun onComplete(videoItem: SVGAVideoEntity) {
                this@RedMultiEnvelopeDialogView.mVideoItem=videoItem
                mSvgaDrawable= SVGADrawable(mVideoItem!!)
                if(buttonTime){
                    startSvgaButton()
                }
            }

            override fun onError() {
            }

        })
        findViewById<SVGAImageView>(R.id.btnOpenSvg).setOnClickListener{
            // Because lastClickTime moves on every tap, taps at T, T+500 and T+1200 fire only
            // once: the third tap is 700 ms after the second.
            if(System.currentTimeMillis() - lastClickTime > 1000){
                // The button stays disabled until resetStatus() or start() enables it again.
                findViewById<SVGAImageView>(R.id.btnOpenSvg).isEnabled=false
                mListener?.onSuccess()
            }
            lastClickTime=System.currentTimeMillis()
        }
    }

    fun setListener(listener: RedEnvelopeCallback){
        this.mListener=listener
    }

    fun resetStatus(){
        findViewById<SVGAImageView>(R.id.btnOpenSvg).isEnabled=true
    }


    @SuppressLint("WrongConstant")
    fun openSuccess(data: RewardResultBean) {
        findViewById<RelativeLayout>(R.id.flEnvelopeOpen).visibility=VISIBLE
        findViewById<RelativeLayout>(R.id.flEnvelopeClose).visibility=INVISIBLE
        findViewById<RelativeLayout>(R.id.llCoin).visibility=GONE
        findViewById<RelativeLayout>(R.id.llCash).visibility=GONE
        // Only rtype 1 (coin) and rtype 3 (cash) are shown, and any other type is skipped. A later
        // entry of the same type overwrites the earlier text.
        for(it in data.reward){
            if(it.rtype==1){
                findViewById<RelativeLayout>(R.id.llCoin).visibility=VISIBLE
                // stripTrailingZeros plus toPlainString turn "12.50" into "12.5" and "100.0" into
                // "100", not "1E+2".
                findViewById<TextView>(R.id.tvCoin).text=BigDecimal(it.mount.toString()).stripTrailingZeros().toPlainString()
            } else if (it.rtype==3) {
                findViewById<RelativeLayout>(R.id.llCash).visibility=VISIBLE
                findViewById<TextView>(R.id.tvCash).text=BigDecimal(it.mount.toString()).stripTrailingZeros().toPlainString()
            }
        }

        // 钻石和钻石收益居中
        if (findViewById<RelativeLayout>(R.id.llCoin).visibility==VISIBLE && findViewById<RelativeLayout>(R.id.llCash).visibility!=VISIBLE){
            val params =  findViewById<RelativeLayout>(R.id.rlCoin).layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1)
            findViewById<RelativeLayout>(R.id.rlCoin).layoutParams =  params
        } else if (findViewById<RelativeLayout>(R.id.llCoin).visibility!=VISIBLE && findViewById<RelativeLayout>(R.id.llCash).visibility==VISIBLE){
            val params =  findViewById<RelativeLayout>(R.id.rlCash).layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1)
            findViewById<RelativeLayout>(R.id.rlCash).layoutParams =  params
        } else if (findViewById<RelativeLayout>(R.id.llCoin).visibility==VISIBLE && findViewById<RelativeLayout>(R.id.llCash).visibility==VISIBLE){
            val params =  findViewById<RelativeLayout>(R.id.rlCoin).layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1)
            findViewById<RelativeLayout>(R.id.rlCoin).layoutParams =  params
        }

        mLightAnimator?.cancel()
        // With a single value, each 3000 ms cycle rotates from the rotation the view had at start
        // to 90 degrees, then restarts.
        val lightAnimator=ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivOpenLight),"rotation",90f)
        lightAnimator.repeatMode= ValueAnimator.RESTART
        lightAnimator.repeatCount= ValueAnimator.INFINITE
        mLightAnimator=lightAnimator
        lightAnimator.setDuration(3000).start()
        startStar()
        // Unless onDialogDismiss() removes it first, this message makes the handler call onFailure
        // 3000 ms after the open.
        mHandler.sendEmptyMessageDelayed(4,3000)
    }

    private fun startStar(){
        // The file is parsed again on each call; the result arrives later, after the view may have
        // been detached.
        svgaParser?.parse("open_star.svga",object :SVGAParser.ParseCompletion{
            override fun onComplete(videoItem: SVGAVideoEntity) {
                // 视图已不存在时不再播放
                if (findViewById<SVGAImageView>(R.id.ivOpenStar)==null){
                    return
                }
                val drawable = SVGADrawable(videoItem)
                findViewById<SVGAImageView>(R.id.ivOpenStar)?.setImageDrawable(drawable)
                findViewById<SVGAImageView>(R.id.ivOpenStar)?.startAnimation()
            }

            override fun onError() {
            }

        })
    }

    @SuppressLint("WrongConstant")
    fun start(bean: List<RewardShowBean.RewardList>){
        findViewById<SVGAImageView>(R.id.btnOpenSvg).isEnabled=true
        // Only the first three entries are used. An empty list leaves the item texts unchanged.
        if(bean.size==1){
            findViewById<TextView>(R.id.tvItem1).visibility=visibility
            findViewById<TextView>(R.id.tvItem1).text=UiUtils.getString(R.string.envelope_gift,bean[0].name,bean[0].num)
        } else if (bean.size==2) {
            findViewById<TextView>(R.id.tvItem1).visibility=visibility
            findViewById<TextView>(R.id.tvItem2).visibility=visibility
            findViewById<TextView>(R.id.tvItem1).text=UiUtils.getString(R.string.envelope_gift,bean[0].name,bean[0].num)
            findViewById<TextView>(R.id.tvItem2).text=UiUtils.getString(R.string.envelope_gift,bean[1].name,bean[1].num)
        } else if (bean.size>2) {
            findViewById<TextView>(R.id.tvItem1).visibility=visibility
            findViewById<TextView>(R.id.tvItem2).visibility=visibility
            findViewById<TextView>(R.id.tvItem3).visibility=visibility
            findViewById<TextView>(R.id.tvItem1).text=UiUtils.getString(R.string.envelope_gift,bean[0].name,bean[0].num)
            findViewById<TextView>(R.id.tvItem2).text=UiUtils.getString(R.string.envelope_gift,bean[1].name,bean[1].num)
            findViewById<TextView>(R.id.tvItem3).text=UiUtils.getString(R.string.envelope_gift,bean[2].name,bean[2].num)
        }
        findViewById<RelativeLayout>(R.id.flEnvelopeOpen).visibility=INVISIBLE
        findViewById<RelativeLayout>(R.id.flEnvelopeClose).visibility=VISIBLE
        // The 24 values give 23 steps of 70 ms over 1610 ms. The first 8 steps (560 ms) shake, and
        // the last 15 (1050 ms) hold at zero.
        val animator=ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.flEnvelopeClose),"rotation",-10f, 10f,10f,-10f,-5f,5f,5f,-5f,
                0f,0f,0f,0f,
                0f,0f,0f,0f,
                0f,0f,0f,0f,
                0f,0f,0f,0f)
        // Cancelling the previous animator keeps a repeated start() from running two shakes on the
        // same view.
        mShakeAnimator?.cancel()
        animator.duration=1610
        animator.repeatCount=ValueAnimator.INFINITE
        animator.repeatMode= ValueAnimator.RESTART
        mShakeAnimator=animator
        animator.start()
        // 560 ms matches the end of the first shake, so the button starts as the envelope comes to
        // rest.
        mHandler.sendEmptyMessageDelayed(1,560)
    }

    private fun startSvgaButton(){
        // Returns if the SVGA has not been parsed yet. In that case the parse completion calls
        // this again when buttonTime is set.
        val drawable=mSvgaDrawable?:return
        findViewById<SVGAImageView>(R.id.btnOpenSvg).setImageDrawable(drawable)
        findViewById<SVGAImageView>(R.id.btnOpenSvg).startAnimation()
        // After 1050 ms of play, message 2 pauses the button. Together with the 560 ms pause
        // below, this repeats every 1610 ms, the same period as the shake.
        mHandler.sendEmptyMessageDelayed(2,1050)
    }


    private fun pauseSvgaButton(){
        findViewById<SVGAImageView>(R.id.btnOpenSvg).pauseAnimation()
        mHandler.sendEmptyMessageDelayed(3,560)
    }

    private fun resumeSvgaButton(){
        if(mSvgaDrawable==null){
            return
        }
        findViewById<SVGAImageView>(R.id.btnOpenSvg).startAnimation()
        // Rewinds to frame 0 and plays, so each cycle shows the light from its beginning.
        findViewById<SVGAImageView>(R.id.btnOpenSvg).stepToFrame(0,true)
        mHandler.sendEmptyMessageDelayed(2,1050)
    }



    /**
     * Removing messages 1 to 4 stops the button cycle and keeps onFailure from firing after
     * dismissal.
     */
    fun onDialogDismiss(){
        findViewById<SVGAImageView>(R.id.btnOpenSvg).stopAnimation(true)
        findViewById<SVGAImageView>(R.id.ivOpenStar).stopAnimation(true)
        mShakeAnimator?.cancel()
        mShakeAnimator=null
        mLightAnimator?.cancel()
        mLightAnimator=null
        mHandler.removeMessages(1)
        mHandler.removeMessages(2)
        mHandler.removeMessages(3)
        mHandler.removeMessages(4)
    }



    /**
     * Holds the view only weakly, so a queued delayed message does not keep it reachable. The
     * no-argument Handler uses the looper of the thread that creates it.
     */
    class REHandler(view: RedMultiEnvelopeDialogView):Handler(){
        val reference=WeakReference<RedMultiEnvelopeDialogView>(view)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val view=reference.get()?:return
            if(msg.what==1){
                if(view.mVideoItem!=null){
                    view.startSvgaButton()
                } else {
                    view.buttonTime=true
                }
            } else if(msg.what==2){
                view.pauseSvgaButton()
            } else if(msg.what==3){
                view.resumeSvgaButton()
            } else {
                view.mListener?.onFailure()
            }
        }
    }

    companion object

}
