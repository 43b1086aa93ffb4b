/*
 * An ImageSpan that centres its drawable vertically on the text line. getSize widens the line's
 * font metrics so the drawable fits around the middle of the text and returns the drawable's
 * width. draw then places the drawable midway between the line's top and bottom.
 */
package com.lormedex.calridex.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * Draws a drawable in place of its text, centred on the text line.
 */
public class DrawableSpan extends ImageSpan {

    public DrawableSpan(@NonNull Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        int height = drawable.getBounds().height();
        if (fm != null) {
            Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
            int textHeight = textFm.descent - textFm.ascent;
            int centre = textFm.ascent + textHeight / 2;
            // Example: ascent -30 and descent 10 give centre -10. A 60-pixel drawable needs -40 to
            // 20, so the line grows to those bounds, while a 20-pixel one keeps -30 and 10.
            fm.ascent = Math.min(textFm.ascent, centre - height / 2);
            fm.descent = Math.max(textFm.descent, centre + height / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The width is bounds.right, so the drawable's bounds need to be set, with left at 0,
        // before the span is measured.
        return drawable.getBounds().right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        int translateY = top + (bottom - top - drawable.getBounds().height()) / 2;
        canvas.translate(x, translateY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
