/*
 * Shows a bitmap behind a fixed crop window and returns the pixels under that window. setBitmap
 * stores the image, the output size and the scale limits and marks the layout dirty. The next
 * onDraw then runs layoutImage, which centres cropRect (where the whole image is drawn) and
 * displayRect (the window, sized to the maxWidth:maxHeight ratio and fitted to the view). Touches
 * move cropRect with one finger or scale it about its centre with two. Lifting the finger animates
 * it back so it covers the window again, and getCropImage maps displayRect back into bitmap
 * pixels.
 */
package com.gj.rong.album.cropimage;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class CropImageView extends View {
    protected Context context;
    protected BitmapDrawable drawable;
    protected CropFrameDrawable frame;
    private Bitmap bitmap;
    /**
     * Touch states: a second pointer first moves stateIdle to stateDownPair, and the next
     * multi-pointer event moves it to stateScaling.
     */
    private final int stateIdle = 1;
    private final int stateDownPair = 2;
    private final int stateScaling = 3;
    private final int defaultWidth = 300;
    private final int defaultHeight = 300;
    protected float aspectRatio = 0f;
    protected float maxScale = 5f;
    protected float minScale = 0.333333f;
    /**
     * Screen rectangle the whole image is drawn into; it is moved by drags, scaled by pinches and
     * snapped back on release.
     */
    protected Rect cropRect = new Rect();
    /**
     * Fixed crop window in view coordinates; only recomputed when dirty is set.
     */
    protected Rect displayRect = new Rect();
    protected boolean dirty = true;
    private float lastX = 0f;
    private float lastY = 0f;
    /**
     * Pointer positions from the previous two-finger event; pinch scale is the change in their
     * span.
     */
    private float downX1 = 0f;
    private float downY1 = 0f;
    private float downX2 = 0f;
    private float downY2 = 0f;
    private int touchState = stateIdle;
    private int maxWidth = defaultWidth;
    private int maxHeight = defaultHeight;

    public CropImageView(Context context) {
        super(context);
        initView(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView(Context context) {
        this.context = context;
        try {
            // Runs the view on a software layer; the Region.Op.DIFFERENCE clip in onDraw is drawn
            // through it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        frame = new CropFrameDrawable(context);
    }

    /**
     * Must be called before getCropImage, which reads bitmap. maxWidth and maxHeight set the
     * window's aspect ratio and cap the output width.
     */
    public void setBitmap(Bitmap bitmap, int maxWidth, int maxHeight){
        this.bitmap = bitmap;
        drawable = new BitmapDrawable(bitmap);
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        dirty = true;
        updateScale();
        invalidate();
    }

    private void updateScale() {
        if (drawable == null) return;
        // Smallest scale at which the image covers maxWidth x maxHeight in both directions.
        // Example: a 1000x500 image with 300x300 gives max(0.3, 0.6) = 0.6.
        minScale = Math.max(maxWidth /(float)drawable.getIntrinsicWidth(), maxHeight/(float)drawable.getIntrinsicHeight());
        // Keeps maxScale at least twice minScale; with the 0.6 example it stays 5.
        maxScale = Math.max(minScale * 2, maxScale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getPointerCount() > 1) {
            if(touchState == stateIdle) {
                touchState = stateDownPair;
                downX1 = event.getX(0);
                downY1 = event.getY(0);
                downX2 = event.getX(1);
                downY2 = event.getY(1);
            } else if(touchState == stateDownPair)
                touchState = stateScaling;
        } else {
            // Leaving a two-finger gesture resets the drag origin to the remaining finger, so the
            // next move does not jump by the distance between fingers.
            if(touchState == stateDownPair || touchState == stateScaling) {
                downX1 = 0;
                downY1 = 0;
                downX2 = 0;
                downY2 = 0;
                lastX = event.getX();
                lastY = event.getY();
            }
            touchState = stateIdle;
        }

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                snapToBounds();
                break;
            case MotionEvent.ACTION_MOVE:
                // aspectRatio is 0 until layoutImage has run, so pinches before the first draw are
                // ignored.
                if(touchState == stateScaling && drawable != null && aspectRatio > 0) {
                    final float x1 = event.getX(0);
                    final float y1 = event.getY(0);
                    final float x2 = event.getX(1);
                    final float y2 = event.getY(1);

                    final float previousSpanX = Math.abs(downX2 - downX1);
                    final float previousSpanY = Math.abs(downY2 - downY1);
                    final float spanX = Math.abs(x2 - x1);
                    final float spanY = Math.abs(y2 - y1);
                    // Uses the axis whose span changed more. Example: spanX goes from 100 to 120
                    // while spanY barely moves, so rate = 1.2.
                    final boolean wasSloppy = Math.abs(spanY - previousSpanY) > Math.abs(spanX - previousSpanX);
                    final float rate = wasSloppy ? spanY/previousSpanY : spanX/previousSpanX;

                    final int cx = cropRect.centerX();
                    final int cy = cropRect.centerY();
                    int width = (int)(cropRect.width() * rate);
                    int height = (int)(width / aspectRatio);
                    // Clamps the new width to between minScale and maxScale times the image width,
                    // and derives height from the image's aspect ratio so the image is never
                    // distorted.
                    if(width / (float)drawable.getIntrinsicWidth() >= maxScale) {
                        width = (int)(maxScale * drawable.getIntrinsicWidth());
                        height = (int)(width / aspectRatio);
                    } else if(width / (float)drawable.getIntrinsicWidth() <= minScale) {
                        width = (int)(minScale * drawable.getIntrinsicWidth());
                        height = (int)(width / aspectRatio);
                    }
                    cropRect.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
                    invalidate();
                    // The stored positions are updated every move, so each rate is relative to the
                    // previous event, not to the first touch.
                    downX1 = x1;
                    downY1 = y1;
                    downX2 = x2;
                    downY2 = y2;
                } else if(touchState == stateIdle) {
                    int deltaX = (int)(event.getX() - lastX);
                    int deltaY = (int)(event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    if(deltaX !=0 || deltaY != 0) {
                        cropRect.offset(deltaX, deltaY);
                        invalidate();
                    }
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null) return;
        if (drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0)
            return;
        layoutImage();
        drawable.draw(canvas);
        canvas.save();
        // Darkens everything outside the crop window with translucent black; restore removes the
        // clip before the frame is drawn.
        canvas.clipRect(displayRect, Region.Op.DIFFERENCE);
        canvas.drawColor(Color.parseColor("#a0000000"));
        canvas.restore();
        frame.draw(canvas);

    }

    protected void layoutImage() {
        if (dirty) {
            // Runs once per setBitmap. Below, the image gets its first size: if minScale > 1 it is
            // enlarged so it covers the window, otherwise it is kept at natural size, which
            // already covers maxWidth x maxHeight.
            aspectRatio = (float)drawable.getIntrinsicWidth() / (float)drawable.getIntrinsicHeight();
            int width, height;
            if (minScale > 1) {
                width = (int)(drawable.getIntrinsicWidth() * minScale + 0.5f);
                height = (int)(width / aspectRatio);
            } else {
                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();
            }
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            cropRect.set(left, top, width + left, height + top);

            width = maxWidth;
            height = maxHeight;
            // Shrinks the window to fit the view while keeping the maxWidth:maxHeight ratio.
            // Example: a 600x800 view with 1000x500 gives 600 wide, 600*500/1000 = 300 high, then
            // top = (800-300)/2 = 250.
            if (width > getWidth()) {
                width = getWidth();
                height = width * maxHeight / maxWidth;
            }
            if (height > getHeight()) {
                height = getHeight();
                width = height * maxWidth / maxHeight;
            }

            left = (getWidth() - width) / 2;
            top = (getHeight() - height) / 2;
            displayRect.set(left, top, width + left, height + top);
            dirty = false;
        }

        // Applied on every draw because drags, pinches and animation change cropRect after layout.
        drawable.setBounds(cropRect);
        // Goes through CropFrameDrawable.setBounds(Rect), which widens it so the outline still
        // falls on displayRect.
        frame.setBounds(displayRect);
    }

    protected void snapToBounds() {
        // Computes a target position where the image covers the window. The right and bottom
        // checks come after the left and top checks, so when the image is narrower or shorter than
        // the window its right or bottom edge is aligned.
        int left = cropRect.left;
        int top = cropRect.top;
        boolean anim = false;
        if(cropRect.left > displayRect.left) {
            left = displayRect.left;
            anim = true;
        }
        if(cropRect.top > displayRect.top) {
            top = displayRect.top;
            anim = true;
        }
        if(cropRect.left + cropRect.width() < displayRect.left + displayRect.width()) {
            left = displayRect.right - cropRect.width();
            anim = true;
        }
        if(cropRect.top + cropRect.height() < displayRect.top + displayRect.height()) {
            top = displayRect.bottom - cropRect.height();
            anim = true;
        }
        if(anim)
            animateToOffset(left, top);
    }

    private void animateToOffset(final int targetX, final int targetY) {
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                // Interpolates from the current, already moved, position rather than the start, so
                // the step grows each frame; progress 1 lands exactly on the target.
                int x = (int)(cropRect.left + (targetX - cropRect.left) * progress);
                int y = (int)(cropRect.top + (targetY - cropRect.top) * progress);
                cropRect.offsetTo(x, y);
                invalidate();
            }
        });
        animator.start();
    }

    public Bitmap getCropImage() {
        // Bitmap pixels per screen pixel of the drawn image. Example: a 2000-pixel-wide bitmap in
        // a 1000-wide cropRect gives 2, so a window 50 px right of the image's left edge starts at
        // source x 100.
        final float rate = bitmap.getWidth() / (float)(cropRect.width());
        int top = Math.round((displayRect.top - cropRect.top) * rate);
        int left = Math.round((displayRect.left - cropRect.left) * rate);
        int width = Math.round(displayRect.width() * rate);
        int height = Math.round(displayRect.height() * rate);
        // Output is limited to the view width and the requested maximum width
        int outWidth = Math.min(getWidth(), maxWidth);
        int outHeight;
        // The output is only scaled down to fit the width limit, with its height kept
        // proportional; a smaller source region is copied at its own size.
        if(width >= outWidth) {
            outHeight = Math.round((float)outWidth / width * height);
        } else {
            outHeight = height;
            outWidth = width;
        }
        Bitmap cropedBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropedBitmap);
        // Scales the window's region of the source bitmap into the whole output bitmap.
        canvas.drawBitmap(bitmap, new Rect(left, top, left + width, top + height), new Rect(0, 0, cropedBitmap.getWidth(), cropedBitmap.getHeight()), null);
        return cropedBitmap;
    }
}
