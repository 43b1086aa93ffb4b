/*
 * Shows a horizontal row of text tabs kept in step with a ViewPager. setupWithViewPager listens
 * for page selection and for changes to the pager's adapter data. On each data change the tabs are
 * rebuilt, one per page, from the adapter's titles, so tabs appear only after the adapter reports
 * a change. A tab click moves the pager, and the resulting page selection comes back through
 * setSelect. setSelect recolours the tabs and reports real state changes to the optional
 * TabChangeListener. selectedIndex remembers the selected page so that rebuilt tabs start in the
 * right state.
 */
package com.zenlemex.chatapp.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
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

public class RankTabLayout2 extends LinearLayout {

    private TextView titleView;
    /**
     * Set by page selection and by getSelectIndex. createTab marks the tab at this index as
     * selected during a rebuild.
     */
    private int selectedIndex;

    public RankTabLayout2(Context context) {
        super(context);
    }

    public RankTabLayout2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RankTabLayout2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * Kept so it can be unregistered from the adapter when the view is bound again.
     */
    private DataSetObserver dataSetObserver;

    public void setOnTabChangeListener(TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    /**
     * Optional. While it is null, selection changes are applied silently.
     */
    private TabChangeListener tabChangeListener;

    /**
     * Passing null only detaches from the previous pager. The adapter is read once here, so the
     * pager should already have its adapter when this is called.
     */
    public void setupWithViewPager(final ViewPager viewPager) {
        // detach the listeners from the previously bound pager
        if (this.viewPager != null) {
            if (this.pageChangeListener != null) {
                this.viewPager.removeOnPageChangeListener(this.pageChangeListener);
            }
            if (this.adapterChangeListener != null) {
                this.viewPager.removeOnAdapterChangeListener(this.adapterChangeListener);
            }
        }
        // Unregisters from the old adapter before dropping the reference; otherwise that adapter's
        // changes would keep rebuilding these tabs.
        if (this.pagerAdapter != null && this.dataSetObserver != null) {
            this.pagerAdapter.unregisterDataSetObserver(this.dataSetObserver);
        }
        this.pagerAdapter = null;
        if (viewPager == null) {
            this.viewPager = null;
        } else {
            this.viewPager = viewPager;

            // Created once and reused across bindings, so the same instance can be removed from
            // one pager and added to the next.
            if(this.pageChangeListener == null) {
                this.pageChangeListener = new ViewPager.OnPageChangeListener() {
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    public void onPageSelected(int position) {
                        // The index is stored before recolouring, so a later rebuild marks this
                        // page's tab as selected.
                        selectedIndex = position;
                        setSelect(position);
                    }

                    public void onPageScrollStateChanged(int state) {
                    }
                };
            }

            viewPager.addOnPageChangeListener(this.pageChangeListener);

            this.pagerAdapter = viewPager.getAdapter();
            // The observer from the previous binding is unregistered above, so only one observer
            // is registered at a time.
            pagerAdapter.registerDataSetObserver(this.dataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    refreshTabs();
                    Log.d("TAG", "onChange: -----sdfdfsdfdsfsd----0----");
                }

                @Override
                public void onInvalidated() {
                    super.onInvalidated();
                    // An invalidation rebuilds the tabs the same way a change does.
                    onChanged();
                }
            });
        }
    }

    private void refreshTabs() {
        removeAllViews();
        Log.d("TAG", "onChange: -----sdfdfsdfdsfsd----1----");
        if (pagerAdapter != null) {
            int size = pagerAdapter.getCount();

            for (int i = 0; i < size; i++) {
                // Each tab is 58 by 26 and every tab after the first is offset by 34; the values
                // pass through DensityUtil.dp2px before use.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(58), DensityUtil.dp2px(26));
                // The first tab has no left margin, so the row starts flush.
                if (i != 0) {
                    params.leftMargin = DensityUtil.dp2px(34);
                }
                TextView button = createTab(i, pagerAdapter.getPageTitle(i));
                addView(button, params);
            }
            if (viewPager != null) {
                Log.d("TAG", "onChange: -----sdfdfsdfdsfsd----2----" + viewPager.getCurrentItem());
                if(size > 0) {
                    int index = viewPager.getCurrentItem();
                    Log.d("TAG", "onChange: -----sdfdfsdfdsfsd----3----" + index);
                    TextView textView = (TextView) getChildAt(index);
                    // createTab gives every tab the grey text colour, even the selected one, so
                    // the current tab is turned white here.
                    textView.setTextColor(UiUtils.getColorById(R.color.white));
                    // Example: with selectedIndex 0 and the pager on page 2, createTab selected
                    // tab 0, so getSelectIndex returns 0. setSelect(2) then deselects tab 0 and
                    // selects tab 2, firing both callbacks.
                    if(index!=getSelectIndex()) {
                        setSelect(index);
                    }
                }
            }
        }
    }

    /**
     * Returns the first selected child and also copies that index into selectedIndex. It returns 0
     * when there are no children or none is selected, so 0 cannot be told apart from no selection.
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

    private ViewPager.OnAdapterChangeListener adapterChangeListener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private TextView createTab(final int position, CharSequence text) {
        TextView button = new TextView(getContext());
        button.setBackgroundResource(R.drawable.btn_rank_selector2);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setTextSize(13);
        button.setTextColor(UiUtils.getColorById(R.color.a_bg_color_99ffffff));
        // The selected state drives the selector background. The text colour is left grey here.
        if (selectedIndex == position) {
            button.setSelected(true);
        }
        // A click only moves the pager; styling follows through onPageSelected.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
            }
        });
        return button;
    }

    /**
     * Only tabs whose state actually changes are touched and reported, so calling this for the
     * already selected tab does nothing. Callbacks fire in child order, not unselect-first. With
     * tab 1 selected, setSelect(0) reports onTabSelected(0) before onTabUnselected(1).
     */
    private void setSelect(int tmpIndex) {
        for (int i = 0; i < getChildCount(); i++) {
            if (i == tmpIndex) {
                if(!getChildAt(i).isSelected()) {
                    getChildAt(i).setSelected(true);
                    ((TextView) getChildAt(i)).setTextColor(UiUtils.getColorById(R.color.white));
                    if (tabChangeListener != null) {
                        tabChangeListener.onTabSelected(i);
                    }
                }
            } else {
                if(getChildAt(i).isSelected()) {
                    ((TextView) getChildAt(i)).setTextColor(UiUtils.getColorById(R.color.a_bg_color_99ffffff));
                    getChildAt(i).setSelected(false);
                    if (tabChangeListener != null) {
                        tabChangeListener.onTabUnselected(i);
                    }
                }
            }
        }
    }

    /**
     * Called only when a tab's selected state changes, never for repeated selections.
     */
    public interface TabChangeListener {
        public void onTabSelected(int position);

        public void onTabUnselected(int position);
    }
}
