package com.gj.basemodule.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout
import com.gj.basemodule.R
import tv.zenlemex.core.util.UiUtils

/**
 * Description:
 *      api <= 27 时用 PorterDuff.Mode.DST_IN 按圆角路径保留视图，
 *      api > 27 时改用 PorterDuff.Mode.DST_OUT 去掉圆角路径以外的区域
 */
open class RoundCornerLayout (context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    /**
     * The [Path] to use for clipping. This is created in onSizeChanged
     * and used in dispatchDraw.
     */
    protected val mPath = Path()

    /**
     * The [Paint] used for clipping. This has its Xfermode set to
     * [PorterDuff.Mode.DST_IN]
     */
    protected val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        strokeWidth = 0f
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    var showStroke = false
        set(value) {
            field = value
            invalidate()
        }
    var strokeColor = Color.TRANSPARENT
        set(value) {
            field = value
            invalidate()
        }

    /**
     * The stroke width used for drawing rounded
     */
    protected val strokeWidth: Float

    /**
     * The radius in pixels of the corners of this [RoundCornerLayout].
     */
    protected val radius: Float

    protected val topLeftRadius: Float
    protected val topRightRadius: Float
    protected val bottomLeftRadius: Float
    protected val bottomRightRadius: Float

    init {

        // Load all of the attributes and apply defaults
        val array = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerLayout)

        // Each corner falls back to rc_radius, which itself defaults to 5dp.
        radius = array.getDimension(R.styleable.RoundCornerLayout_rc_radius, UiUtils.dpToPxFloat(5f))
        topLeftRadius = array.getDimension(R.styleable.RoundCornerLayout_rc_topLeftRadius, radius)
        topRightRadius = array.getDimension(R.styleable.RoundCornerLayout_rc_topRightRadius, radius)
        bottomLeftRadius = array.getDimension(R.styleable.RoundCornerLayout_rc_bottomLeftRadius, radius)
        bottomRightRadius = array.getDimension(R.styleable.RoundCornerLayout_rc_bottomRightRadius, radius)
        showStroke = array.getBoolean(R.styleable.RoundCornerLayout_rc_show_stroke, false)
        // The default stroke width depends on showStroke, so showStroke must be read before this
        // line; without the attribute a visible stroke gets 1dp.
        strokeWidth = array.getDimension(R.styleable.RoundCornerLayout_rc_stroke_width,
                if (showStroke) UiUtils.dpToPxFloat(1f) else 0f)

        strokeColor = array.getColor(R.styleable.RoundCornerLayout_rc_stroke_color, strokeColor)

        array.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // When the size changes, we need to create a new Path for clipping
        mPath.reset()

        // The rect is inset by half the stroke width so a centred rim stays inside the view
        // bounds; with a 2px stroke on a 100x50 view it spans 1..99 by 1..49.
        val rect = RectF(0f + strokeWidth / 2, 0f + strokeWidth / 2,
            w - strokeWidth / 2, h - strokeWidth / 2)

        mPath.addRoundRect(rect, floatArrayOf(topLeftRadius, topLeftRadius,
            topRightRadius, topRightRadius,
            bottomRightRadius, bottomRightRadius,
            bottomLeftRadius, bottomLeftRadius), Path.Direction.CW)
    }

    /**
     * {@inheritDoc}
     *
     * Overridden here to apply the rounded-corner clipping mask. This
     * creates a new layer to draw to during the draw for this layout
     * and its children.
     *
     * After the children draw, the mask is drawn onto the new layer
     * ([PorterDuff.Mode.DST_IN] with the clip path up to api 27,
     * [PorterDuff.Mode.DST_OUT] with the area outside it above) to clip
     * the corners. Then, the new layer is drawn back to the [Canvas].
     */
    override fun dispatchDraw(canvas: Canvas?) {
        canvas?.let {
            // Create the layer for this view
            val saveNum = canvas.saveLayer(RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat()), null,
                    Canvas.MATRIX_SAVE_FLAG or
                            Canvas.CLIP_SAVE_FLAG or
                            Canvas.HAS_ALPHA_LAYER_SAVE_FLAG or
                            Canvas.FULL_COLOR_LAYER_SAVE_FLAG or
                            Canvas.CLIP_TO_LAYER_SAVE_FLAG)

            // Draw the RoundCornerLayout's children like normal
            super.dispatchDraw(canvas)

            // The rim branch below leaves the paint as a stroke with no xfermode, so color, style,
            // width and mode must be reset before every mask draw.
            mPaint.color = Color.BLACK
            mPaint.style = Paint.Style.FILL
            mPaint.strokeWidth = 0f
            // DST_IN keeps layer pixels only where the mask is drawn. Above 27 the mask is the
            // full canvas minus the rounded path, drawn with DST_OUT, which erases the corners and
            // leaves the inside untouched.
            val maskPath = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                mPath
            } else {
                mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                Path().apply {
                    addRect(RectF(0.0f, 0.0f, canvas.width.toFloat(), canvas.height.toFloat()), Path.Direction.CW)
                    op(mPath, Path.Op.DIFFERENCE)
                }
            }
            // Draw the mask so that the corners get cut out
            canvas.drawPath(maskPath, mPaint)


            // Restore the layer to the original canvas
            canvas.restoreToCount(saveNum)

            // Subclass hook that runs after the corners are cut and before the rim, so its drawing
            // is not masked.
            afterClipPath(canvas)

            // The rim is drawn on the parent canvas after the layer is restored, so the corner
            // mask does not erase its outer half.
            if (showStroke && strokeWidth > 0) {
                val finalPath = mPath
                val finalPaint = mPaint
                finalPaint.color = strokeColor
                finalPaint.style = Paint.Style.STROKE
                finalPaint.strokeWidth = strokeWidth
                finalPaint.pathEffect = null
                finalPaint.xfermode = null

                // draw rim
                canvas.drawPath(finalPath, finalPaint)
            }
        }
    }

    /**
     * Called on every draw with the canvas after the layer is restored.
     */
    open fun afterClipPath(canvas: Canvas) {}
}
