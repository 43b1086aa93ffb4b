/* Stand-in for com.ext.android.gif.text.span.GifImageSpan (an unidentified GIF-in-text helper with no published artifact). Own code, only the members the app calls: an ImageSpan drawing its drawable at the width and height set on it. */
package com.ext.android.gif.text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class GifImageSpan extends ImageSpan {
    private int width = -1;
    private int height = -1;

    public GifImageSpan(Drawable drawable) {
        super(drawable, ALIGN_BOTTOM);
    }

    public void setWidth(int width) {
        this.width = width;
        applyBounds();
    }

    public void setHeight(int height) {
        this.height = height;
        applyBounds();
    }

    private void applyBounds() {
        Drawable d = getDrawable();
        int w = width >= 0 ? width : Math.max(0, d.getIntrinsicWidth());
        int h = height >= 0 ? height : Math.max(0, d.getIntrinsicHeight());
        d.setBounds(0, 0, w, h);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        canvas.translate(x, bottom - d.getBounds().bottom);
        d.draw(canvas);
        canvas.restore();
    }
}
