/*
 * Draws a crop window's outline: a 1-pixel anti-aliased white stroked rectangle, with an optional
 * corner image stamped at each of the four corners. setBounds(Rect) widens the bounds by half a
 * corner image on every side, and draw shrinks them back by the same amount. The outline therefore
 * lands exactly on the rectangle the caller passed, while the corner images sit centred on its
 * corners. Without a corner image, both offsets are zero and the outline matches the bounds.
 */
package com.gj.rong.album.cropimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CropFrameDrawable extends Drawable {
    private Context context;
    private Paint borderPaint = new Paint();

    public CropFrameDrawable(Context context) {
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        borderPaint.setARGB(200, 50, 50, 50);
        borderPaint.setStrokeWidth(1);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
    }

    /**
     * Optional image drawn at each corner; when null, every half-size offset below is 0.
     */
    private Drawable cornerDrawable;

    public int getCornerWidth(){
        return cornerDrawable==null?0:cornerDrawable.getIntrinsicWidth();
    }

    public int getCornerHeight(){
        return cornerDrawable==null?0:cornerDrawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        int l = getBounds().left;
        int t = getBounds().top;
        int r = getBounds().right;
        int b = getBounds().bottom;
        canvas.drawRect(new Rect(l + (cornerDrawable==null?0:cornerDrawable.getIntrinsicWidth()/2),
                t + (cornerDrawable==null?0:cornerDrawable.getIntrinsicHeight()/2),
                r - (cornerDrawable==null?0:cornerDrawable.getIntrinsicWidth()/2),
                b - (cornerDrawable==null?0:cornerDrawable.getIntrinsicHeight()/2)), borderPaint);
        if(cornerDrawable != null) {
            // The same drawable is rebounded before each draw, top-left, top-right, bottom-left,
            // then bottom-right, so the four corners fill the full widened bounds.
            cornerDrawable.setBounds(l, t, l + cornerDrawable.getIntrinsicWidth(), t + cornerDrawable.getIntrinsicHeight());
            cornerDrawable.draw(canvas);
            cornerDrawable.setBounds(r - cornerDrawable.getIntrinsicWidth(), t, r, t + cornerDrawable.getIntrinsicHeight());
            cornerDrawable.draw(canvas);
            cornerDrawable.setBounds(l, b - cornerDrawable.getIntrinsicHeight(), l + cornerDrawable.getIntrinsicWidth(), b);
            cornerDrawable.draw(canvas);
            cornerDrawable.setBounds(r - cornerDrawable.getIntrinsicWidth(), b - cornerDrawable.getIntrinsicHeight(), r, b);
            cornerDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(new Rect(bounds.left - (cornerDrawable==null?0:cornerDrawable.getIntrinsicWidth()/2),
                bounds.top - (cornerDrawable==null?0:cornerDrawable.getIntrinsicHeight()/2),
                bounds.right + (cornerDrawable==null?0:cornerDrawable.getIntrinsicWidth()/2),
                bounds.bottom + (cornerDrawable==null?0:cornerDrawable.getIntrinsicHeight()/2)));
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
