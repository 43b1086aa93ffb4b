/*
 * A text view that shows either a resting label (an icon, a space and normalText) or a
 * once-per-second countdown built from countDownTextFormat. startCountDown records the duration
 * and enabled state and draws the first value at once. It then starts an RxJava interval, timed on
 * the io scheduler and delivered on the main thread. Each tick lowers countDown and either hands
 * the formatted text to onTick or shows it; at zero it disposes the timer and restores the resting
 * label unless fillAfter is set. pause disposes the timer and keeps countDown, so resume can
 * restart from the remaining seconds.
 */
package cn.lormedex.calridex.ui

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.orhanobut.logger.Logger
import com.lormedex.calridex.ui.DrawableSpan
import com.gj.basemodule.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import tv.zenlemex.core.util.UiUtils
import java.util.concurrent.TimeUnit

class GiftBroadcastCountDownTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {
    //显示全屏礼物倒计时(包括开始的第一秒的时间)
    var countDown: Int = 0

    /**
     * Null until the first start; every check below tests both null and isDisposed, so a disposed
     * timer counts as stopped.
     */
    private var subscription: Disposable? = null


    //可配置参数
    /**
     * 倒计时总长
     */
    private var totalCountDownTimeSec = 0

    /**
     * "放弃"倒计时显示
     */
    var normalText = "如何\n上广播"

    /**
     * 倒计时中间的显示
     */
    var countDownTextFormat = "锁屏中\n%1\$sds"

    /**
     * 是否允许倒计时的时候启用按钮点击
     */
    private var enableOnCountDown = false

    /**
     * fillAfter 是否在倒计时结束后一直为结束时的状态
     */
    private var fillAfter = false

    private var isShowUnderline = false

    /**
     * Styled attributes override the defaults above. The first label shown here has no icon,
     * unlike the one set by resetCountDown.
     */
    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.GiftBroadcastCountDownTextView)
        totalCountDownTimeSec = array.getInt(R.styleable.GiftBroadcastCountDownTextView_cdtv_totalCountDownTimeSec, totalCountDownTimeSec)
        normalText = array.getString(R.styleable.GiftBroadcastCountDownTextView_cdtv_normalText) ?: normalText
        countDownTextFormat = array.getString(R.styleable.GiftBroadcastCountDownTextView_cdtv_countDownTextFormat)
                ?: countDownTextFormat
        enableOnCountDown = array.getBoolean(R.styleable.GiftBroadcastCountDownTextView_cdtv_enableOnCountDown, enableOnCountDown)
        fillAfter = array.getBoolean(R.styleable.GiftBroadcastCountDownTextView_cdtv_fillAfter, fillAfter)
        isShowUnderline = array.getBoolean(R.styleable.GiftBroadcastCountDownTextView_cdtv_underline, isShowUnderline)
        array.recycle()

        val text = if (isShowUnderline) {
            SpannableStringBuilder(normalText).apply {
                setSpan(UnderlineSpan(), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else {
            normalText
        }
        setText(text)
    }

    /**
     * @param timeSec 倒计时时长，单位秒
     * @param enable 按钮开启
     * @param initDelay 倒计时延迟时间
     */
    @JvmOverloads
    fun startCountDown(timeSec: Int = totalCountDownTimeSec, enable: Boolean = enableOnCountDown,
                       initDelay: Long = 1000, onTick: ((countDown: Int, timeNotice: String) -> Unit)? = null) {
        // These are stored before the timer starts, so later ticks and the <= 5 checks use the
        // newest duration even if the timer below is already running.
        totalCountDownTimeSec = timeSec
        enableOnCountDown = enable
        showCountDownText(timeSec)

        starTicktock(timeSec, initDelay, onTick)
    }

    private fun starTicktock(timeSec: Int, initDelay: Long = 1000, onTick: ((countDown: Int, timeNotice: String) -> Unit)? = null) {
        // A live timer is kept as it is: its countDown is not reset and onTick is not replaced,
        // though the text was already redrawn by startCountDown.
        if (subscription != null && subscription?.isDisposed == false) return
        countDown = timeSec
        // The first emission comes after initDelay ms and then one every 1000 ms. Example with
        // timeSec 10 and initDelay 1000: 10 is shown at once, 9 at 1 s, and countDown reaches 0 at
        // 10 s.
        subscription = Observable.interval(initDelay, 1000, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> { tick(onTick) })
    }

    private fun tick(onTick: ((countDown: Int, timeNotice: String) -> Unit)?) {
        // The value is lowered before the check, so the tick that brings it to 0 ends the
        // countdown instead of showing 0.
        countDown--
        if (countDown <= 0) {
            //1.已取消订阅，则不处理
            //2.fillAfter 结束后不回退为原始样式
            if (subscription != null && subscription?.isDisposed == false) {
                subscription?.dispose()
            }
            // With fillAfter set, the last text and the enabled state stay as they were at the
            // final tick.
            if (fillAfter) return
            resetCountDown()
        } else {
            val timeNotice = String.format(countDownTextFormat, countDown)
            if (onTick != null) {
                onTick.invoke(countDown, timeNotice)
            } else {
                // Durations of 5 s or less never show tick text; the view keeps the resting label
                // from showCountDownText until the reset.
                if (totalCountDownTimeSec <= 5) {
                    return
                }
                setCustomText(SpannableStringBuilder(), timeNotice)
            }
        }

    }

    /**
     * @param timeSec 当前剩余时间
     */
    private fun showCountDownText(timeSec: Int) {
        //非倒计时模式
        if (timeSec <= 5) {
            // Durations of 5 s or less skip the countdown display: the view is enabled and shows
            // the icon label right away.
            isEnabled = true
            val rbuilder = SpannableStringBuilder()
                    .append(getImageToSpannableString(R.drawable.icon_friends_radio, UiUtils.dpToPx(15)))
                    .append(" ")
            setCustomText(rbuilder, normalText)
        } else {
            isEnabled = enableOnCountDown
            //显示倒计时
            val countDownTime = String.format(countDownTextFormat, timeSec)
            val builder = SpannableStringBuilder()
            setCustomText(builder, countDownTime)
        }
    }

    /**
     * 设置自定义文本样式
     */
    private fun setCustomText(builder: SpannableStringBuilder, content: CharSequence,
                              color: Int? = null) {
        val text = if (isShowUnderline) {
            // Only the content is underlined; any icon already in the builder is left as it is.
            builder.append(getUnderlineTextSpannable(content))
        } else {
            builder.append(content)
        }
        //设置颜色
        color?.let {
            text.setSpan(ForegroundColorSpan(it), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        setText(text)
    }

    override fun onDetachedFromWindow() {
        // Stops ticks from updating a view that is no longer attached; countDown keeps its value.
        if (subscription != null && subscription?.isDisposed == false) {
            Logger.d("onDetachedFromWindow：dispose")
            subscription?.dispose()
        }
        super.onDetachedFromWindow()
    }

    /**
     * 重置倒计时
     */
    private fun resetCountDown() {
        //非倒计时模式
        isEnabled = true
        val rbuilder = SpannableStringBuilder()
                .append(getImageToSpannableString(R.drawable.icon_friends_radio, UiUtils.dpToPx(15)))
                .append(" ")
        setCustomText(rbuilder, normalText)
    }

    /**
     * 暂停倒计时
     */
    fun pause() {
        Logger.d("pause")
        if (subscription != null && subscription?.isDisposed == false) {
            Logger.d("pause：dispose")
            subscription?.dispose()
        }
    }

    /**
     * 恢复开始倒计时
     */
    fun resume() {
        Logger.d("resume ${countDown}")
        // countDown of 0 or below means the timer finished or never started. The restart uses the
        // default 1000 ms delay and passes no onTick, so later ticks set the text directly.
        if (countDown <= 0) return
        starTicktock(countDown)
    }


    /**
     * 图片转成spannable
     */
    fun getImageToSpannableString(resId: Int, height: Int): SpannableString {
        try {
            val d = context.resources.getDrawable(resId)
            if (height == 0) {
                d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
            } else {
                // Scales the drawable to the given height and keeps its aspect ratio. Example: a
                // 60×40 drawable with height 20 gives scale 2 and bounds 30×20. A height of 0
                // keeps the intrinsic size.
                val scale = d.intrinsicHeight.toFloat() / height.toFloat()
                // 计算宽度
                val width = (d.intrinsicWidth.toFloat() / scale).toInt()
                d.setBounds(0, 0, width, height)
            }

            val spannableString = SpannableString(" ")
            val span = DrawableSpan(d)
            // The span covers the single placeholder space, so the drawable stands in for that one
            // character.
            spannableString.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            return spannableString
        } catch (e: Exception) {
            Logger.d(e.message ?: "null", e)
            e.printStackTrace()
        }

        // Reached only after an exception, so callers append nothing and the label shows without
        // its icon.
        return SpannableString("")
    }

    /*
     * 将文字转换成有下划线的Spannable
     * */
    private fun getUnderlineTextSpannable(content: CharSequence): SpannableString {
        val builder = SpannableString(content).apply {
            setSpan(UnderlineSpan(), 0, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }
}
