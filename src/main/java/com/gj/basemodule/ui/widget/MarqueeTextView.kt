/*
 * Draws its text by hand on one line, centered vertically and shifted left by offset. When the
 * text is wider than the view, it scrolls the text by animating offset with an ObjectAnimator.
 * startMarquee measures the text, sizes the animation from the overflow and runs an optional
 * callback at the end. Detaching from the window cancels the animation.
 */
package com.gj.basemodule.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView

class MarqueeTextView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : AppCompatTextView(context, attributeSet) {
    private var textLength = 0f
    private var yOffset = 0f
    private var animator: ObjectAnimator? = null

    /**
     * The animator sets this through its generated setter, and each set schedules a redraw so
     * onDraw picks up the new shift.
     */
    var offset: Float = 0f
        set(value) {
            field = value
            postInvalidateOnAnimation()
        }

    init {
        // ascent is negative. With ascent -30 and descent 8 this gives -11, so a 100px-high view
        // puts the baseline at 61 and centers the glyphs.
        paint.fontMetrics.run { yOffset = (ascent + descent) * 0.5f }
        paint.color = currentTextColor
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        textLength = paint.measureText(text.toString())
    }

    /**
     * super.onDraw is not called, so only the drawText below paints the text, starting at x 0.
     */
    override fun onDraw(canvas: Canvas?) {
        canvas?.run {
            save()
            translate(-offset, 0f)
            drawText(text, 0, text.length, 0f, this@MarqueeTextView.height * 0.5f - yOffset, paint)
            restore()
        }
    }


    /**
     * 开始跑马灯
     */
    fun startMarquee(marqueeBlock: (() -> Unit)? = null) {

        textLength = paint.measureText(text.toString())

        // When the text fits, the callback runs at once and nothing scrolls.
        if (textLength <= width) {
            marqueeBlock?.invoke()
            return /*文本长度 不超过 当前 TextView*/
        }

        // The duration is ten milliseconds per pixel of overflow: text 500px wide in a 300px view
        // scrolls 200px over 2000ms.
        val time = (10 * (textLength - width)).toLong()

        val distance = textLength - width

        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, "offset", 0f, ((textLength - width)))
                .apply { interpolator = LinearInterpolator() }

        } else {
            // The existing animator is reused, with its range reset to the new overflow.
            animator?.setFloatValues(0f, distance)
        }

        animator?.apply {

            duration = time

            // Earlier listeners are removed before the new one is added, so only the latest block
            // runs when the animation ends.
            removeAllListeners()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    marqueeBlock?.invoke()
                }
            })
            start()
        }

    }


    /**
     * 停止跑马灯
     */
    private fun destroy() {
        animator?.run {
            cancel()
            removeAllListeners()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        destroy()
    }


}
