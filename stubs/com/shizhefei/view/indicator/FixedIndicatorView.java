/* Stand-in for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator): not served by the registry. Own code, only the members the app calls. */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/** Tabs of equal width in one row; the scroll bar is drawn at the bottom of the selected tab. */
public class FixedIndicatorView extends LinearLayout implements Indicator {
    /** Tabs share the width equally. */
    public static final int SPLITMETHOD_EQUALS = 0;
    /** Tabs take their own width plus an equal share of what is left. */
    public static final int SPLITMETHOD_WEIGHT = 1;
    /** Tabs take their own width. */
    public static final int SPLITMETHOD_WRAP = 2;

    private int splitMethod = SPLITMETHOD_EQUALS;
    private IndicatorAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private OnTransitionListener onTransitionListener;
    private ScrollBar scrollBar;
    private int currentItem = -1;
    private int scrollPosition;
    private float scrollOffset;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildTabs();
        }
    };

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        // equal tabs in a strip that takes its tabs' width are each as wide as the widest (the selected one's text grows)
        setMeasureWithLargestChildEnabled(true);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuildTabs();
    }

    @Override
    public IndicatorAdapter getIndicatorAdapter() {
        return adapter;
    }

    private void rebuildTabs() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View tab = adapter.getView(i, old, this);
            if (tab != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(tab, i, tabLayoutParams());
            }
            final int position = i;
            tab.setOnClickListener(v -> setCurrentItem(position, true, true));
        }
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        if (count == 0) {
            currentItem = -1;
        } else {
            int item = Math.max(0, Math.min(currentItem, count - 1));
            currentItem = -1;
            setCurrentItem(item, false, false);
        }
    }

    private LayoutParams tabLayoutParams() {
        switch (splitMethod) {
            case SPLITMETHOD_WEIGHT:
                return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f);
            case SPLITMETHOD_WRAP:
                return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            default:
                return new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        }
    }

    public void setSplitMethod(int splitMethod) {
        this.splitMethod = splitMethod;
        setMeasureWithLargestChildEnabled(splitMethod == SPLITMETHOD_EQUALS);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setLayoutParams(tabLayoutParams());
        }
        requestLayout();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        setCurrentItem(item, anim, false);
    }

    private void setCurrentItem(int item, boolean anim, boolean fromUser) {
        int count = getChildCount();
        if (item < 0 || item >= count) {
            return;
        }
        int pre = currentItem;
        currentItem = item;
        scrollPosition = item;
        scrollOffset = 0;
        for (int i = 0; i < count; i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == item);
            if (onTransitionListener != null) {
                onTransitionListener.onTransition(tab, i, i == item ? 1f : 0f);
            }
        }
        invalidate();
        if (fromUser && pre != item && onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(getChildAt(item), item, pre);
        }
    }

    @Override
    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public View getItemView(int item) {
        return item >= 0 && item < getChildCount() ? getChildAt(item) : null;
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        this.onTransitionListener = listener;
        if (currentItem >= 0) {
            int item = currentItem;
            currentItem = -1;
            setCurrentItem(item, false, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        if (onTransitionListener != null && positionOffset > 0 && position + 1 < getChildCount()) {
            onTransitionListener.onTransition(getChildAt(position), position, 1f - positionOffset);
            onTransitionListener.onTransition(getChildAt(position + 1), position + 1, positionOffset);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar == null || scrollPosition < 0 || scrollPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(scrollPosition);
        int tabWidth = tab.getWidth();
        int tabHeight = tab.getHeight();
        if (tabWidth == 0 || tabHeight == 0) {
            return;
        }
        int barWidth = Math.min(scrollBar.getWidth(tabWidth), tabWidth);
        int barHeight = Math.min(scrollBar.getHeight(tabHeight), tabHeight);
        View bar = scrollBar.getSlideView();
        bar.measure(MeasureSpec.makeMeasureSpec(barWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
        bar.layout(0, 0, barWidth, barHeight);
        // The bar moves by a fraction of the current tab's own width, for example half of a 200 px
        // tab at offset 0.5; the library moves it from the current tab toward the next tab's
        // position instead.
        float left = tab.getLeft() + (tabWidth - barWidth) / 2f + scrollOffset * tabWidth;
        // The bar always sits on the tab's bottom edge, whereas the library places it by the
        // scroll bar's gravity, which can also put it at the top or centre.
        float top = tab.getBottom() - barHeight;
        canvas.save();
        canvas.translate(left, top);
        bar.draw(canvas);
        canvas.restore();
    }
}
