/*
 * Draws a dashed border around a rounded-corner layout, with the border's width and color read
 * from XML. The constructor reads both values once. onSizeChanged rebuilds mPath so it sits inside
 * the dash band and sets mDashRect. afterClipPath then strokes that rectangle after the parent's
 * step.
 */
package com.gj.basemodule.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.gj.basemodule.R

/**
 * 漂亮的ItemDecoration容器
 */
class BeautyItemDecorationLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RoundCornerLayout(context, attrs, defStyleAttr) {

    private val dashWidth: Float
    private val dashColor: Int
    private lateinit var mDashRect: RectF

    /**
     * A missing width gives 0, which turns the dash off in afterClipPath; a missing color gives
     * white. recycle() frees the TypedArray after both reads.
     */
    init {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.BeautyItemDecorationLayout
        ).apply {
            dashWidth = getDimension(R.styleable.BeautyItemDecorationLayout_rc_dash_width, 0f)
            dashColor = getColor(R.styleable.BeautyItemDecorationLayout_rc_dash_color, Color.WHITE)
            recycle()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        mPath.apply {
            reset()

            // Each side is inset by dashWidth plus half the stroke, so the outline stays inside
            // the dash band. For example, dashWidth 4 and strokeWidth 2 give left 5 and right w -
            // 5. Radii are x,y pairs, clockwise from the top-left corner.
            addRoundRect(
                RectF(
                    dashWidth + 0f + strokeWidth / 2,
                    dashWidth + 0f + strokeWidth / 2,
                    w - dashWidth - strokeWidth / 2,
                    h - dashWidth - strokeWidth / 2
                ), floatArrayOf(
                    topLeftRadius, topLeftRadius,
                    topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius,
                    bottomLeftRadius, bottomLeftRadius
                ), Path.Direction.CW
            )
        }
        // This rect is inset by half the dash width, so a stroke of that width reaches the view
        // edge exactly. Its right and bottom are derived from width and height, so it matches the
        // bounds for any shape of view.
        mDashRect = RectF(
            dashWidth / 2 + 0f,
            0 + dashWidth / 2,
            width - dashWidth / 2,
            height - dashWidth / 2
        )
    }

    override fun afterClipPath(canvas: Canvas) {
        super.afterClipPath(canvas)
        // mDashRect is lateinit and is set only in onSizeChanged, so this branch needs a size pass
        // first.
        if (dashWidth > 0) {
            canvas.drawRect(mDashRect, mPaint.apply {
                color = dashColor
                strokeWidth = dashWidth
                // The dash and the gap are each a twentieth of the width, so a 400px view gets
                // 20px dashes with 20px gaps.
                pathEffect = DashPathEffect(floatArrayOf(width / 20f, width / 20f), 0f)
                xfermode = null
            })
        }
    }

}
