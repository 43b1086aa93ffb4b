/*
 * Feeds a tabbed view pager from a list of tab entities. Each tab gets a title view inflated from
 * a layout and a list fragment built from the tab's id and name. Fragments are recorded by
 * position so callers can reach a built page. One tab's remind icon can be shown or hidden.
 * Returning POSITION_NONE makes the pager rebuild every page after setTabs calls
 * notifyDataSetChanged.
 */
package com.zenlemex.chatapp.dynamic.viewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.gj.basemodule.model.HomeTabEntity;
import com.zenlemex.chatapp.dynamic.fragment.DynamicListFragment;
import com.llanyu.yll.R;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.zenlemex.core.log.Logger;

public class HomeTabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private static String TAG = "a";

    public static final String ID_KEY = "id";

    private Context context;
    private List<HomeTabEntity> tabs = new ArrayList<>();
    private Map<Integer, Fragment> fragments = new HashMap<>();

    private ImageView remindView;

    public HomeTabPagerAdapter(Context context, FragmentManager fragmentManager, List<HomeTabEntity> tabs) {
        super(fragmentManager);
        this.context = context;
        // The list is kept by reference, so a later setTabs clears and refills the caller's own
        // list.
        this.tabs = tabs;
    }

    public List<HomeTabEntity> getTabs() {
        return tabs;
    }

    /**
     * A null argument is ignored and leaves the current tabs in place.
     */
    public void setTabs(List<HomeTabEntity> tabs) {
        if (tabs != null) {
            this.tabs.clear();
            this.tabs.addAll(tabs);
            notifyDataSetChanged();
        }
    }

    public HomeTabEntity getTab(int position) {
        return tabs.get(position);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_dynamic, container, false);
        }
        TextView textView = convertView.findViewById(R.id.tvText);
        String tabName = tabs.get(position).getName();

        // Only the tab whose name equals this literal keeps its remind icon. showRemind and
        // hideRemind act on that icon and do nothing until that tab's view has been built.
        if ("关注".equals(tabName)) {
            remindView = convertView.findViewById(R.id.ivRemind);
        }
        textView.setText(tabName);
        return convertView;
    }

    public void showRemind() {
        if (null != remindView) {
            remindView.setVisibility(View.VISIBLE);
        }
    }

    public void hideRemind() {
        if (null != remindView) {
            remindView.setVisibility(View.GONE);
        }
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        Logger.debug(TAG, "getItem position:" + position);
        HomeTabEntity tab = tabs.get(position);

        // A new fragment is made on each call and replaces any earlier entry for that position.
        // getCachedFragment therefore returns the latest one, or null for a position never built.
        DynamicListFragment fragment = DynamicListFragment.Companion.newInstance(tab.getId(), tab.getName());
        fragments.put(position, fragment);

        return fragment;
    }

    public Fragment getCachedFragment(int position) {
        return fragments.get(position);
    }

    /**
     * Returns the index of the first tab with that id, and a missing id also yields 0. With ids 7,
     * 9 and 12, id 9 gives 1 and id 5 gives 0, the same as a match on the first tab.
     */
    public int getPositionById(int id) {
        if (tabs == null) {
            return 0;
        }

        for (int index = 0; index < tabs.size(); index++) {
            if (tabs.get(index).getId() == id) {
                return index;
            }
        }
        return 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
