/*
 * Ring-shaped progress view. It strokes a full background circle in one color, then a clockwise
 * arc from the top in another. setProgress sets the arc's length. Stroke width and both colors
 * come from XML attributes, defaulting to 2 dp, red and transparent. One shared Paint is recolored
 * between the two strokes.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntRange;

import com.gj.basemodule.R;

import tv.zenlemex.core.util.UiUtils;

public class CircleProgress extends View {

    private Paint paint;
    private int sweepAngle;    // 扫过的角度

    private int strokeWidth;

    /**
     * 前景圆圈颜色(进度条)
     */
    private int foreColor;

    /**
     * 背景圆圈颜色
     */
    private int backColor;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    public void setProgress(@IntRange(from = 0, to = 100) int progress) {
        // Multiplying before dividing keeps precision: progress 25 gives 9000 / 100 = 90 degrees,
        // and 1 gives 3. Values outside 0..100 are not clamped, because IntRange only informs
        // lint.
        sweepAngle = 360 * progress / 100;
        invalidate();
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress, defStyleAttr, 0);

        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.CircleProgress_circleWidth, UiUtils.dpToPx(2));
        foreColor = typedArray.getColor(R.styleable.CircleProgress_foreCircleColor, UiUtils.getColorById(R.color.red));
        backColor = typedArray.getColor(R.styleable.CircleProgress_backCircleColor, UiUtils.getColorById(R.color.transparent));

        typedArray.recycle();

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        // Round caps give the arc rounded ends at its start and finish.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        // Both arcs are drawn after super.draw, so they sit on top of the background and any
        // onDraw content.
        super.draw(canvas);
        paint.setColor(backColor);
        // Angle -90 starts at twelve o'clock. The rect is inset by strokeWidth on the left and
        // top, and by twice that on the right and bottom.
        canvas.drawArc(new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth * 2, getHeight() - strokeWidth * 2), -90, 360, false, paint);

        paint.setColor(foreColor);
        // A positive sweep runs clockwise from the top, so 90 degrees ends at three o'clock.
        canvas.drawArc(new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth * 2, getHeight() - strokeWidth * 2), -90, sweepAngle, false, paint);
    }
}
