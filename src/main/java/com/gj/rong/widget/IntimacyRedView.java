/*
 * Draws text with an optional outline: a TextView copy sharing this view's text, size and bounds
 * paints glyph outlines 4 px wide and is drawn beneath the fill. The showTextBorder styled
 * attribute, true by default, decides whether that copy is drawn; it is kept in sync either way.
 */
package com.gj.rong.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gj.rong.R;

public class IntimacyRedView extends TextView {

    /**
     * Overwritten from XML in initView and read only in onDraw.
     */
    private boolean showTextBorder = true;

    public IntimacyRedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    public IntimacyRedView(Context context) {
        this(context, null);
    }

    public IntimacyRedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Field initializers run right after the super constructor returns, so this null assignment
     * comes before initView sets the real copy.
     */
    private TextView strokeView = null;

    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        strokeView = new TextView(context, attrs, defStyleAttr);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IntimacyRedView);
        // With no XML attribute, as from the one-argument constructor passing null attrs, the
        // current value true is kept.
        showTextBorder = a.getBoolean(R.styleable.IntimacyRedView_showTextBorder, showTextBorder);
        a.recycle();

        TextPaint tp1 = strokeView.getPaint();
        tp1.setStrokeWidth(4);  //set stroke width
        tp1.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(0xffd30875); //set stroke color
        // Gravity is copied once; later changes on this view do not reach the outline copy.
        strokeView.setGravity(getGravity());
    }

    @Override
    public void requestLayout() {
        super.requestLayout();

        if (strokeView != null) {
            // getTextSize is in pixels, so COMPLEX_UNIT_PX keeps outline and fill glyphs the same
            // size; the null check covers calls during the TextView constructor.
            strokeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence tvChar = strokeView.getText();
        // Text is pushed into the copy only when it differs, then a redraw is posted so the
        // outline shows it.
        if (tvChar == null || !tvChar.equals(getText())) {
            strokeView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Same bounds for both views, so the outline sits exactly behind the fill glyphs.
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw the stroke first, then the text on top of it
        if (showTextBorder) {
            // When off, the copy is still measured and laid out; only its drawing is skipped.
            strokeView.draw(canvas);
        }
        super.onDraw(canvas);
    }

}
