/*
 * The drag is split between onInterceptTouchEvent, which leaves taps to the children until the
 * finger passes the slop, and onTouchEvent, which moves the frame. Both share the down point, the
 * start position and the dragging flag that startDrag resets on every ACTION_DOWN. That reset must
 * come before any move is measured.
 */
package com.gj.basemodule.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A frame the user can drag around inside its parent (the small video window of a call). A touch
 * that moves less than the touch slop is a tap and clicks the frame.
 */
public class MovableFrameLayout extends FrameLayout {
    private final int touchSlop;
    /**
     * Raw screen coordinates are used because the frame moves under the finger; coordinates
     * relative to the view would shift with each move and make the drag jitter.
     */
    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;
    private boolean dragging;

    public MovableFrameLayout(Context context) {
        this(context, null);
    }

    public MovableFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The slop is the platform's scaled value in pixels, so the tap threshold follows the
        // screen density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children get taps; once the finger moves past the slop the frame takes the drag.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is recorded here too. If a child takes the DOWN, onTouchEvent
                // never sees it, yet the drag after interception still needs these values.
                startDrag(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the rest of the gesture from the child, which gets
                // ACTION_CANCEL; later moves arrive in onTouchEvent.
                return movedPastSlop(ev);
            default:
                return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                // Claiming the DOWN is what makes the frame receive the later moves and the UP
                // when no child handles the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once dragging has started, it stays on even if the finger comes back inside the
                // slop.
                if (dragging || movedPastSlop(ev)) {
                    dragging = true;
                    // With startX 100, downRawX 500 and a raw x of 540, the frame goes to x 140.
                    moveTo(startX + ev.getRawX() - downRawX, startY + ev.getRawY() - downRawY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // performClick runs the click listener and the accessibility event for a tap.
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startDrag(MotionEvent ev) {
        downRawX = ev.getRawX();
        downRawY = ev.getRawY();
        startX = getX();
        startY = getY();
        dragging = false;
    }

    private boolean movedPastSlop(MotionEvent ev) {
        return Math.abs(ev.getRawX() - downRawX) > touchSlop || Math.abs(ev.getRawY() - downRawY) > touchSlop;
    }

    /**
     * Keeps the whole frame inside the parent.
     */
    private void moveTo(float x, float y) {
        View parent = (View) getParent();
        if (parent != null) {
            // With a parent 1080 wide and a frame 300 wide, x is kept between 0 and 780, so 900
            // becomes 780. A frame wider than its parent gets a negative upper bound, and max
            // turns that into 0.
            x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
        }
        setX(x);
        setY(y);
    }
}
