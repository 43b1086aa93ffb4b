/*
 * Success tick drawn as a two-stroke path. start() runs progress from 0 to 1 over 400 ms, each
 * frame redraws the visible part of the path, and when the animation ends the listener's onFinish
 * runs if a listener is set.
 */
package com.geetest.sdk.Bind;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** The tick of the success dialog: it draws itself in, then tells its listener. */
public class GT3View extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private GtListener listener;

    public GT3View(Context context) {
        this(context, null);
    }

    public GT3View(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke only, so the path shows as a 6 px line and is never filled.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setColor(Color.parseColor("#2BB673"));
    }

    public void setGtListener(GtListener listener) {
        this.listener = listener;
    }

    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(400);
        // Each frame stores the new progress and asks for a redraw; onDraw reads it.
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        Path tick = new Path();
        tick.moveTo(w * 0.2f, h * 0.5f);
        // The first half of progress draws the down-stroke from (0.2w, 0.5h) toward (0.4w, 0.7h);
        // progress 0.25 gives p 0.5 and ends at (0.3w, 0.6h).
        if (progress < 0.5f) {
            float p = progress * 2;
            tick.lineTo(w * (0.2f + 0.2f * p), h * (0.5f + 0.2f * p));
        } else {
            // The second half keeps the whole down-stroke and grows the up-stroke toward (0.8w,
            // 0.3h); progress 0.75 gives p 0.5 and ends at (0.6w, 0.5h).
            float p = (progress - 0.5f) * 2;
            tick.lineTo(w * 0.4f, h * 0.7f);
            tick.lineTo(w * (0.4f + 0.4f * p), h * (0.7f - 0.4f * p));
        }
        canvas.drawPath(tick, paint);
    }

    public interface GtListener {
        void onFinish();
    }
}
