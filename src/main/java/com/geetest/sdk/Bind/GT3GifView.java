/*
 * Spinning image for the waiting dialog: play() turns it one full circle per second, at even speed
 * and without end, until the view leaves the window.
 */
package com.geetest.sdk.Bind;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/** The turning picture of the waiting dialog. */
public class GT3GifView extends ImageView {
    private ObjectAnimator spin;

    public GT3GifView(Context context) {
        super(context);
    }

    public GT3GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifResource(int resId) {
        setImageResource(resId);
    }

    public void play() {
        // The animator is built on the first play() and kept, so later calls start that same
        // animator again.
        if (spin == null) {
            spin = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            spin.setDuration(1000);
            spin.setInterpolator(new LinearInterpolator());
            spin.setRepeatCount(ValueAnimator.INFINITE);
        }
        spin.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (spin != null) {
            // Cancelling on detach stops the endless rotation; calling play() after reattaching
            // starts it again.
            spin.cancel();
        }
        super.onDetachedFromWindow();
    }
}
