/*
 * ViewPager whose touch swiping is on by default and can be turned off with
 * setEnableTouchScroll(false).
 */
package com.lormedex.calridex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ScrollViewPager extends ViewPager {
    private boolean touchScrollEnabled = true;

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchScrollEnabled) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException ex) {
                return false;
            }
        }
        // While disabled, every event is intercepted and then left unconsumed by onTouchEvent.
        // Child views therefore get no touches, and the events pass back to the parent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchScrollEnabled) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Sets the adapter, then jumps to selectItem without a smooth-scroll animation, e.g.
     * selectItem 2 shows the third page at once.
     */
    public void setAdapter(PagerAdapter adapter, int selectItem) {
        super.setAdapter(adapter);
        setCurrentItem(selectItem, false);
    }

    public void setEnableTouchScroll(boolean isTouchScroll) {
        touchScrollEnabled = isTouchScroll;
    }

}
