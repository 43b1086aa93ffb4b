/*
 * Draws a speaker icon made of a filled dot and up to two concentric rings, clipped to a wedge
 * that opens to the right, and animates the rings while playing. onSizeChanged builds the wedge
 * path and stroke width from the view size. play() starts a loop that raises counter every 350 ms,
 * and onDraw chooses how many rings to show from counter modulo 3. stop() resets status, which the
 * pending callback checks before it schedules the next frame.
 */
package com.gj.basemodule.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class SpeakerView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0): View(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "SpeakerView"

        const val STATUS_NORMAL = 0
        const val STATUS_PLAYING = 1
    }

    val clipPath = Path()

    var status = STATUS_NORMAL

    var color = Color.parseColor("#333333")
        set(value) {
            field = value
            paint.color = field
            invalidate()
        }

    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
    }

    var counter = -1

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipPath.reset()
        clipPath.moveTo(w/2f, h/2f)
        // The arc runs from -45 to +45 degrees, and the path starts at the center, so closing it
        // gives a 90-degree wedge facing right.
        clipPath.arcTo(RectF(0f, 0f, w.toFloat(), h.toFloat()),-45f,90f, false)
        clipPath.close()

        // For a view 64 px tall, the strokes are 4 px wide.
        paint.strokeWidth = height/16f
    }

    fun play() {
        // Returning here keeps a second callback chain from starting and doubling the frame rate.
        if (status == STATUS_PLAYING) return
        status = STATUS_PLAYING
        counter = -1
        advanceFrame()
    }

    fun stop() {
        status = STATUS_NORMAL
        counter = -1
        invalidate()
    }

    private fun advanceFrame() {
        if (status == STATUS_NORMAL) return
        counter ++
        invalidate()

        postOnAnimationDelayed({
            if (status == STATUS_PLAYING) {
                advanceFrame()
            }
        }, 350L)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            val clip = clipPath
            val save = canvas.save()
            canvas.clipPath(clip)
            try {
                val centerR = canvas.height / 8f
                val arcEndRadius = canvas.height / 2f - centerR
                // The space between the dot and half the height is split into two ring bands. For
                // a height of 64 and a stroke of 4, centerR is 8, arcR is 8, and the rings sit at
                // radii 18 and 28.
                val arcR = (arcEndRadius - 2 * paint.strokeWidth) / 2f
                paint.style = Paint.Style.FILL
                canvas.drawCircle(canvas.width / 2f, canvas.height / 2f, centerR, paint)
                if (status != STATUS_PLAYING) {
                    paint.style = Paint.Style.STROKE
                    canvas.drawCircle(canvas.width / 2f, canvas.height / 2f, arcR + centerR + paint.strokeWidth / 2, paint)
                    paint.style = Paint.Style.STROKE
                    canvas.drawCircle(canvas.width / 2f, canvas.height / 2f, 2 * arcR + centerR + paint.strokeWidth, paint)
                } else {
                    // Counter values 0, 1 and 2 repeat: 0 shows only the dot, 1 adds the inner
                    // ring, and 2 shows both rings.
                    if (counter % 3 >= 1) {
                        paint.style = Paint.Style.STROKE
                        canvas.drawCircle(canvas.width / 2f, canvas.height / 2f, arcR + centerR + paint.strokeWidth / 2, paint)
                    }
                    if (counter % 3 >= 2) {
                        paint.style = Paint.Style.STROKE
                        canvas.drawCircle(canvas.width / 2f, canvas.height / 2f, 2 * arcR + centerR + paint.strokeWidth, paint)
                    }
                }
            } finally {
                // Restoring in finally removes the wedge clip from the canvas even if a draw call
                // throws.
                canvas.restoreToCount(save)
            }
        }
    }
}
