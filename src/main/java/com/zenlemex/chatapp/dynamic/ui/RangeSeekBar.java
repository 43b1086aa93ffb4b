/*
 * Draws and drives a two-thumb bar that picks a time window on a video. Values share the unit of
 * absoluteMin and absoluteMax and map linearly to pixels across the view's width. A down touch
 * picks the nearer thumb, and moves drag that thumb while keeping it at least minCutTime from the
 * other. Up or cancel releases the thumb. The listener always hears down and up, but hears moves
 * only when notifyWhileDragging is set. The public setters clamp to the range and to the other
 * thumb, without the minimum gap, and redraw.
 */
package com.zenlemex.chatapp.dynamic.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import tv.zenlemex.core.util.UiUtils;

/**
 * The range bar of the video-cut screen: two thumbs choose a window (in ms) between absoluteMin and
 * absoluteMax across the bar's width; the window never gets shorter than the minimum cut time.
 * Changes are reported with the touch action and the thumbs' pixel positions on the bar.
 */
public class RangeSeekBar extends View {

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(long minValue, long maxValue, int action, int pixelMinValue, int pixelMaxValue);
    }

    private final long absoluteMin;
    private final long absoluteMax;
    private long selectedMinValue;
    private long selectedMaxValue;
    private long minCutTime;
    private boolean notifyWhileDragging;
    private OnRangeSeekBarChangeListener listener;
    /** The thumb being dragged: -1 none, 0 the left one, 1 the right one. */
    private int pressedThumb = -1;
    /**
     * Thumbs are drawn 8dp wide, inside the window's edges, so they never cover the shaded part.
     */
    private final int thumbWidth = UiUtils.dpToPx(8);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context, long absoluteMin, long absoluteMax) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        // The right thumb starts at the far end; selectedMinValue starts at 0 until it is set.
        this.selectedMaxValue = absoluteMax;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public long getSelectedMinValue() {
        return selectedMinValue;
    }

    public void setSelectedMinValue(long value) {
        selectedMinValue = Math.max(absoluteMin, Math.min(value, selectedMaxValue));
        invalidate();
    }

    public long getSelectedMaxValue() {
        return selectedMaxValue;
    }

    public void setSelectedMaxValue(long value) {
        selectedMaxValue = Math.min(absoluteMax, Math.max(value, selectedMinValue));
        invalidate();
    }

    public void setMin_cut_time(long minCutTime) {
        this.minCutTime = minCutTime;
    }

    public void setNotifyWhileDragging(boolean notify) {
        notifyWhileDragging = notify;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private int toPixel(long value) {
        // Multiplies before dividing, in long: with a range of 0 to 10000 and a width of 500,
        // value 2500 gives 2500 * 500 / 10000 = 125. Max(1, …) keeps an empty range from dividing
        // by zero.
        return (int) ((value - absoluteMin) * getWidth() / Math.max(1, absoluteMax - absoluteMin));
    }

    private long toValue(float x) {
        float clamped = Math.max(0, Math.min(x, getWidth()));
        // The inverse of toPixel: x 125 gives 125 * 10000 / 500 = 2500. x 600 is clamped to 500
        // and gives 10000, and the cast drops any fraction.
        return absoluteMin + (long) (clamped * (absoluteMax - absoluteMin) / Math.max(1, getWidth()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            // The nearer thumb takes the touch, and a tie goes to the left one, so two thumbs on
            // the same pixel move the left thumb first.
            pressedThumb = Math.abs(x - toPixel(selectedMinValue)) <= Math.abs(x - toPixel(selectedMaxValue)) ? 0 : 1;
            // Stops the parent from taking over the drag, for example as a scroll.
            getParent().requestDisallowInterceptTouchEvent(true);
            notifyChange(action);
        } else if (action == MotionEvent.ACTION_MOVE && pressedThumb >= 0) {
            long value = toValue(event.getX());
            if (pressedThumb == 0) {
                // The left thumb stops minCutTime before the right one: with max 8000 and
                // minCutTime 3000, a drag to 6000 leaves min at 5000.
                selectedMinValue = Math.max(absoluteMin, Math.min(value, selectedMaxValue - minCutTime));
            } else {
                // The same rule for the right thumb: with min 2000 and minCutTime 3000, a drag to
                // 4000 leaves max at 5000.
                selectedMaxValue = Math.min(absoluteMax, Math.max(value, selectedMinValue + minCutTime));
            }
            invalidate();
            if (notifyWhileDragging) notifyChange(action);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pressedThumb = -1;
            // A cancel is reported to the listener as ACTION_UP.
            notifyChange(MotionEvent.ACTION_UP);
        }
        // Consumes every event while the bar is enabled, so the moves and the up of the gesture
        // keep arriving here.
        return true;
    }

    private void notifyChange(int action) {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(selectedMinValue, selectedMaxValue, action,
                    toPixel(selectedMinValue), toPixel(selectedMaxValue));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = toPixel(selectedMinValue);
        int right = toPixel(selectedMaxValue);
        // outside the window: shaded; the window: framed by the two thumbs
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, left, getHeight(), paint);
        canvas.drawRect(right, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, 0, left + thumbWidth, getHeight(), paint);
        canvas.drawRect(right - thumbWidth, 0, right, getHeight(), paint);
        // Top and bottom 2dp lines close the frame between the thumbs.
        canvas.drawRect(left, 0, right, UiUtils.dpToPx(2), paint);
        canvas.drawRect(left, getHeight() - UiUtils.dpToPx(2), right, getHeight(), paint);
    }
}
