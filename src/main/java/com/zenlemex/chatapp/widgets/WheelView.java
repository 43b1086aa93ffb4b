/*
 * The wheel is a ScrollView holding one vertical LinearLayout, with a TextView for each entry of
 * items: the caller's list with OFFSET blank strings added at each end. Every scroll calculation
 * uses the row height measured from the first row made. refreshItemView turns a scroll offset into
 * the middle row, colors that row and fires the listener when it changes, and lifting the finger
 * scrolls to that row's exact offset. setSeletion selects a row from code in the same way.
 */
package com.zenlemex.chatapp.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. One blank row pads each end ({@link #OFFSET}), so the item in
 * the middle row is the selected one; the indexes passed to the listener count that padding row,
 * which is why callers subtract one.
 */
public class WheelView extends ScrollView {

    /**
     * Called whenever the middle row changes, with the index counting the padding row and the
     * item text.
     */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    public static final int OFFSET = 1;
    /**
     * Three rows: the selected one, plus one padding row above and one below.
     */
    private static final int DISPLAY_COUNT = OFFSET * 2 + 1;
    private static final int COLOR_SELECTED = Color.parseColor("#333333");
    private static final int COLOR_NORMAL = Color.parseColor("#BBBBBB");

    private final LinearLayout views;
    private final List<String> items = new ArrayList<>();
    private int itemHeight = 0;
    /**
     * Counted with the padding row, so 1 is the first real item.
     */
    private int selectedIndex = OFFSET;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    /**
     * A null list leaves only the two blank rows. The view rows are rebuilt, and the coloring
     * starts again from offset 0.
     */
    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < OFFSET; i++) {
            items.add("");
        }
        if (list != null) {
            items.addAll(list);
        }
        for (int i = 0; i < OFFSET; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        refreshItemView(0);
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        tv.setPadding(padding, padding, padding, padding);
        // Only the first row made is measured, and it is a blank padding row. Every row shares its
        // height, since all rows use the same text size, padding and single line.
        if (itemHeight == 0) {
            tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = tv.getMeasuredHeight();
            views.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight * DISPLAY_COUNT));
            android.view.ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                lp.height = itemHeight * DISPLAY_COUNT;
                setLayoutParams(lp);
            }
        }
        return tv;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == android.view.MotionEvent.ACTION_UP) {
            // Snaps to the nearest row once the finger lifts.
            post(() -> smoothScrollTo(0, (selectedIndex - OFFSET) * itemHeight));
        }
        return handled;
    }

    private void refreshItemView(int y) {
        // The height is 0 until a row has been made, and the division below would then fail.
        if (itemHeight == 0) {
            return;
        }
        // Rounds to the nearest row. With 100px rows, y = 130 gives 1 + 1 = 2, while y = 160
        // leaves 60, more than half a row, and gives 3.
        int position = y / itemHeight + OFFSET;
        int remainder = y % itemHeight;
        if (remainder > itemHeight / 2) {
            position++;
        }
        for (int i = 0; i < views.getChildCount(); i++) {
            View child = views.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
        if (position != selectedIndex) {
            selectedIndex = position;
            onSelectedCallBack();
        }
    }

    private void onSelectedCallBack() {
        if (onWheelViewListener != null && selectedIndex >= 0 && selectedIndex < items.size()) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    /**
     * Moves the wheel so that the item at {@code position} (counted without the padding row) sits
     * in the middle, and reports it.
     */
    public void setSeletion(int position) {
        final int p = position;
        // selectedIndex is set before scrollTo, so the onScrollChanged that scrollTo triggers
        // finds the same row and does not report it. onSelectedCallBack then reports it exactly
        // once. If this is called before setItems, itemHeight is 0 and the wheel stays at the top.
        selectedIndex = p + OFFSET;
        scrollTo(0, p * itemHeight);
        onSelectedCallBack();
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }
}
