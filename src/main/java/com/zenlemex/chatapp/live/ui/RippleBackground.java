/*
 * A layout whose alpha pulses while it is visible. Overriding setVisibility ties the pulse to
 * visibility: VISIBLE starts an animator that takes alpha from 1 to 0.4 and back every 800 ms
 * without end, and any other value stops it and restores full alpha.
 */
package com.zenlemex.chatapp.live.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A pulsing background behind a live room button (the bonus button): it pulses while shown, and
 * stopAnimation ends the pulse.
 */
public class RippleBackground extends RelativeLayout {

    private ObjectAnimator pulse;

    public RippleBackground(Context context) {
        super(context);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    private void startAnimation() {
        // Stops any running pulse first, so repeated VISIBLE calls never leave two animators
        // driving alpha at once.
        stopAnimation();
        pulse = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.4f);
        pulse.setDuration(800);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.start();
    }

    public void stopAnimation() {
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
            // Cancelling leaves alpha at whatever value it had reached, so it is reset to fully
            // opaque.
            setAlpha(1f);
        }
    }
}
