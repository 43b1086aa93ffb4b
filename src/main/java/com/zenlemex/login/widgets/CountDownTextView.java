/*
 * Turns the view into a 60-second countdown once start() is called: it saves the current text,
 * disables itself and shows a seconds label on each one-second tick. stop() puts back the saved
 * text and enables the view again, both when the timer finishes and when the view leaves its
 * window.
 */
package com.zenlemex.login.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenlemex.login.R;

/**
 * The "get code" button: once started it counts 60 seconds down, can't be pressed meanwhile, and
 * then shows its own text again.
 */
public class CountDownTextView extends AppCompatTextView {

    private static final long TOTAL_MILLIS = 60_000L;

    private CharSequence normalText;
    /**
     * Non-null only while a count runs; start() and stop() both use it as the running flag.
     */
    private CountDownTimer timer;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        // A second start while counting is ignored, so the saved text stays the view's own text
        // and never becomes a seconds label.
        if (timer != null) {
            return;
        }
        normalText = getText();
        setEnabled(false);
        timer = new CountDownTimer(TOTAL_MILLIS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the seconds up: 59,001 ms left gives (59001 + 999) / 1000 = 60, and 1,500
                // ms gives 2.
                setText(getContext().getString(R.string.count_down_seconds, (int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                stop();
            }
        }.start();
    }

    private void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            setText(normalText);
            setEnabled(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the ticks from setting text on a view that has left its window; a
        // view attached again shows its own text and is enabled.
        stop();
        super.onDetachedFromWindow();
    }
}
