/*
 * Smooth-scrolls so the target item snaps to the start edge, top or left, instead of the nearest
 * visible position.
 */
package com.gj.rong.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/** 准确滚动到界面顶部
 */
public class TopSmoothScroller extends LinearSmoothScroller {

    public TopSmoothScroller(Context context) {
        super(context);
    }

    @Override protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }
}
