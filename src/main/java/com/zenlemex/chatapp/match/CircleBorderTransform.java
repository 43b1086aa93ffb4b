/*
 * Glide bitmap transformation that center-crops a square from the source and paints it as a
 * circle, with an optional colored ring drawn just inside the edge. The border width is given in
 * dp and converted to pixels once, at construction. The pixel width and the paint color form a
 * string key that drives equals, hashCode and the disk cache key, so Glide keeps results with
 * different borders apart.
 */
package com.zenlemex.chatapp.match;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CircleBorderTransform extends BitmapTransformation {

    /**
     * Stays null when the one-argument constructor is used; that turns off the ring and makes the
     * key end in none.
     */
    private Paint borderPaint;
    private float borderWidth;

    public CircleBorderTransform(Context context) {
        super();
    }

    public CircleBorderTransform(Context context, int borderWidth, int borderColor) {
        super();
        // Uses the system display density, so a width of 2 on a density-3 screen becomes 6 px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        this.borderWidth = borderWidth * density;
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(this.borderWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropCircle(pool, toTransform);
    }

    /**
     * Writes the border width and color, so instances with different borders get different disk
     * cache keys.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getKey().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleBorderTransform && getKey().equals(((CircleBorderTransform) o).getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    private String getKey() {
        return getClass().getName() + "-" + borderWidth + "-" + (borderPaint == null ? "none" : borderPaint.getColor());
    }

    private Bitmap cropCircle(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Trims half the border width off the shorter side and truncates. For a 200x300 source
        // with a 6 px border, size is 197, so x is 1 and y is 51, which centers the crop. outWidth
        // and outHeight play no part in the size.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (borderWidth / 2));

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP tiling fills the circle from the square crop, which has the same size as the
        // canvas.
        paint.setShader(new BitmapShader(squaredBitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        // 画边框
        if (borderPaint != null) {
            // The stroke is centered on r minus half its width, so it covers r - borderWidth to r
            // and stays inside the bitmap.
            canvas.drawCircle(r, r, r - borderWidth / 2, borderPaint);
        }
        return result;
    }
}
