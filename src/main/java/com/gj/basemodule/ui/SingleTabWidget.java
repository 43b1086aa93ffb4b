package com.gj.basemodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

/**
 * A bar of tabs of which one is selected at a time (the main screen's bottom bar). Each tab is
 * inflated from the layout set with {@link #setLayout}; its icon goes into the view named
 * "ivTabIcon" and its label into "tvTabName" of that layout. Tapping a tab, or
 * {@link #setCurrentTab}, selects it and tells the listener.
 */
public class SingleTabWidget extends LinearLayout {

    public interface OnTabChangedListener {
        void onTabChanged(int tabIndex);
    }

    @LayoutRes
    private int layoutRes;
    private OnTabChangedListener listener;
    private int currentTab = -1;

    public SingleTabWidget(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SingleTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setLayout(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a tab at the end; index is the position it takes (its views are tagged with it).
     */
    public View addTab(@DrawableRes int iconRes, @StringRes int textRes, int index, @ColorRes int textColorRes) {
        View tab = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        ImageView icon = tab.findViewById(getResources().getIdentifier("ivTabIcon", "id", getContext().getPackageName()));
        TextView text = tab.findViewById(getResources().getIdentifier("tvTabName", "id", getContext().getPackageName()));
        if (icon != null) {
            icon.setImageResource(iconRes);
        }
        if (text != null) {
            text.setText(textRes);
            text.setTextColor(ContextCompat.getColorStateList(getContext(), textColorRes));
        }
        tab.setTag(index);
        tab.setOnClickListener(v -> setCurrentTab((Integer) v.getTag()));
        addView(tab);
        return tab;
    }

    /**
     * Selects the tab at index (its views show the selected state) and tells the listener, also
     * when it was selected already.
     */
    public void setCurrentTab(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        currentTab = index;
        if (listener != null) {
            listener.onTabChanged(index);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        currentTab = -1;
    }
}
