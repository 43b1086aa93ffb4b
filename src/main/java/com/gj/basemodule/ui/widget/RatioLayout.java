/*
 * Frame layout that derives one side from the other through a width-to-height ratio. When the
 * chosen reference side has an exact spec and the ratio is non-zero, it computes the other side
 * from the content size. It then measures the children against those exact sizes and reports the
 * size with padding added back. In every other case it measures as an ordinary frame layout.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.gj.basemodule.R;

/**
 * 用来控制比例的FrameLayout
 */
public class RatioLayout extends FrameLayout {

    public static final int RELATIVE_WIDTH = 0;
    public static final int RELATIVE_HEIGHT = 1;

    /**
     * 要保持的比例
     */
    private float ratio;
    /**
     * 根据哪个维度
     */
    private int relative = RELATIVE_WIDTH;

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        // The default ratio of 0 disables the ratio path, leaving plain frame-layout measurement.
        ratio = array.getFloat(R.styleable.RatioLayout_ratio, 0f);
        relative = array.getInt(R.styleable.RatioLayout_relative, RELATIVE_WIDTH);
        array.recycle();
    }

    public RatioLayout(Context context) {
        this(context, null);
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * Takes effect at the next measure pass, since no layout is requested here.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setRelative(int relative) {
        // Any value other than RELATIVE_HEIGHT becomes RELATIVE_WIDTH.
        if (relative == RELATIVE_HEIGHT) {
            this.relative = relative;
        } else {
            this.relative = RELATIVE_WIDTH;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);


        if (widthMode == MeasureSpec.EXACTLY && ratio != 0 && relative == RELATIVE_WIDTH) {
            int availableWidth = widthSize - getPaddingLeft() - getPaddingRight();  // 可用宽度
            // The ratio is width over height, rounded half up: 300 px available at 1.5 gives 200 +
            // 0.5, so 200.
            int height = (int) ((float) availableWidth / ratio + 0.5f);

            int makeWidth = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY);
            int makeHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

            // Children are measured with the content size as an exact parent spec.
            measureChildren(makeWidth, makeHeight);
            // The exact width is kept as given, and the padding is added back onto the computed
            // height.
            setMeasuredDimension(widthSize, height + getPaddingTop() + getPaddingBottom());
        } else if (heightMode == MeasureSpec.EXACTLY && ratio != 0 && relative == RELATIVE_HEIGHT) {
            int availableHeight = heightSize - getPaddingTop() - getPaddingBottom();  // 可用高度
            // Here width = height × ratio: 200 px available at 1.5 gives 300.5, so 300.
            int width = (int) (availableHeight * ratio + 0.5f);

            int makeWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int makeHeight = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY);

            measureChildren(makeWidth, makeHeight);
            setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(), heightSize);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
