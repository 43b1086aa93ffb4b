/*
 * Smooth scroller that, on vertical scrolls, stops with the target item's top edge aligned to the
 * list's top edge.
 */
package com.gj.rong.room;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

class DefaultSnapScroller extends LinearSmoothScroller {

    public DefaultSnapScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

}
