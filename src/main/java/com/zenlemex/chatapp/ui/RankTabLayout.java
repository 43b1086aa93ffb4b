/*
 * Shows a horizontal row of tab TextViews kept in sync with a ViewPager. setupWithViewPager adds a
 * page-change listener that marks the selected tab, and registers a DataSetObserver on the pager's
 * adapter that rebuilds every tab from the adapter's count and page titles. Clicking a tab only
 * moves the pager; the resulting page change then updates the selection, so selection flows from
 * the pager to the tabs. The observer is re-registered on attach and dropped on detach, and
 * observerRegistered records which of these states it is in. OnTabChangeListener hears only about
 * tabs whose selected state actually flips.
 */
package com.zenlemex.chatapp.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.llanyu.yll.R;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import tv.zenlemex.core.util.UiUtils;

public class RankTabLayout extends LinearLayout {

    private PagerAdapter adapter;
    private ViewPager viewPager;
    /**
     * Last known selected position; createTab pre-selects the matching tab during rebuilds, and
     * onPageSelected and getSelectIndex refresh it.
     */
    private int selectedIndex;
    private OnTabChangeListener tabChangeListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ViewPager.OnAdapterChangeListener adapterChangeListener;
    private DataSetObserver dataSetObserver;
    /**
     * Guards the register and unregister calls so the observer is not added twice on attach or
     * removed when it is not registered.
     */
    private boolean observerRegistered;


    public RankTabLayout(Context context) {
        super(context);
    }

    public RankTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RankTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTabChangeListener(OnTabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    public void setupWithViewPager(ViewPager pager) {
        // Detaches the observer from the previous adapter first, so an old adapter no longer
        // rebuilds these tabs.
        if (adapter != null && dataSetObserver != null && observerRegistered) {
            adapter.unregisterDataSetObserver(dataSetObserver);
            observerRegistered = false;
        }
        dataSetObserver = null;
        // Removes the listeners from the previous pager before a new one is wired up.
        if (viewPager != null) {
            if (pageChangeListener != null) {
                viewPager.removeOnPageChangeListener(pageChangeListener);
            }
            if (adapterChangeListener != null) {
                viewPager.removeOnAdapterChangeListener(adapterChangeListener);
            }
        }

        if (pager != null) {
            viewPager = pager;
            // The page listener is created once and reused; it was removed from the old pager
            // above, so passing the same pager twice still leaves one registration.
            if (pageChangeListener == null) {
                pageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Stored before setSelect so that a later rebuild pre-selects the current
                        // page.
                        selectedIndex = position;
                        setSelect(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                };
            }

            pager.addOnPageChangeListener(pageChangeListener);

            adapter = pager.getAdapter();
            // Tabs are built here and rebuilt whenever the adapter notifies a change; the
            // observer from any earlier call is unregistered first.
            dataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    populateTabs();
                }

                @Override
                public void onInvalidated() {
                    super.onInvalidated();
                    // Invalidation is handled exactly like a change, by rebuilding the tabs.
                    onChanged();
                }
            };
            adapter.registerDataSetObserver(dataSetObserver);
            observerRegistered = true;
            // Builds the tabs right away instead of waiting for the first data change.
            populateTabs();
        } else {
            // With dataSetObserver now null, onAttachedToWindow will not re-register on the old
            // adapter, which the adapter field still references.
            viewPager = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers after a detach and rebuilds, because adapter changes made while detached
        // were not observed.
        if (adapter != null && dataSetObserver != null && !observerRegistered) {
            adapter.registerDataSetObserver(dataSetObserver);
            observerRegistered = true;
            populateTabs();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops notifications while off-window so the adapter does not keep rebuilding a detached
        // view.
        if (adapter != null && dataSetObserver != null && observerRegistered) {
            adapter.unregisterDataSetObserver(dataSetObserver);
            observerRegistered = false;
        }
    }

    private void populateTabs() {
        // Rebuilds from scratch, so tab views and their click listeners are recreated on every
        // data change.
        removeAllViews();
        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                // Each tab is a fixed 58 x 26 dp box, with a 34 dp gap before every tab except the
                // first.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(58), DensityUtil.dp2px(26));
                if (i > 0) {
                    params.leftMargin = DensityUtil.dp2px(34);
                }
                TextView tab = createTab(i, adapter.getPageTitle(i));
                addView(tab, params);
            }

            // Example: selectedIndex is 0 while the pager is on page 2; createTab pre-selects tab
            // 0, getSelectIndex returns 0, so setSelect(2) fires onTabUnselected(0) and then
            // onTabSelected(2).
            if (viewPager != null && count > 0) {
                final int curItem = viewPager.getCurrentItem();
                if (curItem != getSelectIndex()) {
                    setSelect(curItem);
                }
            }
        }
    }

    /**
     * Returns the first selected child and caches it in selectedIndex; it returns 0 both when tab
     * 0 is selected and when none is.
     */
    public int getSelectIndex() {
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).isSelected()) {
                    selectedIndex = i;
                    return i;
                }
            }
        }
        return 0;
    }

    private TextView createTab(int index, CharSequence title) {
        TextView tabTextView = new TextView(getContext());
        tabTextView.setBackgroundResource(R.drawable.btn_rank_selector);
        tabTextView.setGravity(Gravity.CENTER);
        tabTextView.setText(title);
        tabTextView.setTextColor(UiUtils.getColorById(R.color.a_text_color_ff0071));
        tabTextView.setTextSize(13);
        tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // Pre-selecting here fires no listener callback; only setSelect notifies
        // tabChangeListener.
        if (selectedIndex == index) {
            tabTextView.setSelected(true);
        }
        tabTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is the effectively final parameter, so each tab moves the pager to its own
                // page; a null pager makes the click do nothing.
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
            }
        });
        return tabTextView;
    }

    /**
     * 设置指定的index为选中状态
     */
    private void setSelect(int index) {
        // Only tabs whose state flips notify the listener, so repeating the current index notifies
        // nothing, and an index outside the child range deselects every tab.
        for (int i = 0; i < getChildCount(); i++) {
            if (i == index) {
                if (!getChildAt(i).isSelected()) {
                    getChildAt(i).setSelected(true);
                    if (tabChangeListener != null) {
                        tabChangeListener.onTabSelected(i);
                    }
                }
            } else {
                if (getChildAt(i).isSelected()) {
                    getChildAt(i).setSelected(false);
                    if (tabChangeListener != null) {
                        tabChangeListener.onTabUnselected(i);
                    }
                }
            }
        }
    }

    public interface OnTabChangeListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);
    }
}
