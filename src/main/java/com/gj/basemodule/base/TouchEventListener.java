package com.gj.basemodule.base;

import android.view.MotionEvent;

/**
 * <p> Title: TouchEventListener </p>
 */
public interface TouchEventListener {
    /**
     * Gets every activity touch before dispatch; it has no return value, so it cannot consume it.
     */
    void onTouchEvent(MotionEvent ev);
}
