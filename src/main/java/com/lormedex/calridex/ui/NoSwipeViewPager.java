/*
 * ViewPager whose touch swiping is off until setEnableTouchScroll(true) is called. While it is
 * off, the pager neither intercepts nor consumes touches, so they stay with the child views.
 */
package com.lormedex.calridex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoSwipeViewPager extends ViewPager {
    private boolean touchScrollEnabled = false;

    public NoSwipeViewPager(Context context) {
        super(context);
    }

    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchScrollEnabled) {
            return false;
        }
        // An IllegalArgumentException from ViewPager's intercept handling is treated as not
        // intercepting instead of propagating.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchScrollEnabled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setEnableTouchScroll(boolean isTouchScroll) {
        this.touchScrollEnabled = isTouchScroll;
    }
}
