/*
 * Draws text with an outline by keeping a second TextView that shares this view's text, size and
 * bounds but paints glyphs with a stroke, and drawing it beneath the normal fill text. Measure and
 * layout calls are mirrored to that copy so both glyph runs line up.
 */
package com.gj.rong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

public class IntimacyPurpleView extends TextView{

    /**
     * Never added to a parent; only this view measures, lays out and draws it.
     */
    private TextView strokeView = null;

    public IntimacyPurpleView(Context context) {
        super(context);
        strokeView = new TextView(context);
        initStroke();
    }

    public IntimacyPurpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeView = new TextView(context, attrs);
        initStroke();
    }

    public IntimacyPurpleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeView = new TextView(context, attrs, defStyleAttr);
        initStroke();
    }

    public void initStroke() {
        TextPaint tp1 = strokeView.getPaint();
        tp1.setStrokeWidth(3);  //set stroke width
        // STROKE style makes the copy paint only glyph outlines, 3 px wide, in the colour set
        // below.
        tp1.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(0xff9013fe); //set stroke color
        // Gravity is copied once here; later setGravity calls on this view do not reach the copy.
        strokeView.setGravity(getGravity());
    }

    @Override
    public void requestLayout() {
        super.requestLayout();

        // requestLayout can run from the TextView constructor before strokeView is assigned, so
        // the copy is skipped until it exists.
        if (strokeView != null) {
            // getTextSize() is in pixels, so it is passed with the pixel unit to match the fill
            // text at any font scale.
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
        // Text is copied only when it differs, and a redraw is posted so the outline shows the new
        // text.
        if (tvChar == null || !tvChar.equals(getText())) {
            strokeView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both views get the same specs, so the outline's size matches the fill text's.
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw the stroke first, then the text on top of it
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }
}
