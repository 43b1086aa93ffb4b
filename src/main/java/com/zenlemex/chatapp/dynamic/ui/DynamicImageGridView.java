/*
 * GridView that measures itself tall enough to hold all of its rows rather than limiting its
 * height and scrolling internally.
 */
package com.zenlemex.chatapp.dynamic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DynamicImageGridView extends GridView {
    public DynamicImageGridView(Context context) {
        super(context);
    }

    public DynamicImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicImageGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits in the 30 size bits of a MeasureSpec, whose top two bits
        // hold the mode; AT_MOST with this huge limit lets GridView size its height to every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
