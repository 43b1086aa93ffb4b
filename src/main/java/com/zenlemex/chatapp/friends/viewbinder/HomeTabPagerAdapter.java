/*
 * Supplies tab titles and pages to an IndicatorViewPager. Each title comes from the HomeTabEntity
 * list, while the page is a HomeFragment at position 0 and a MatchFriendFragment at every other
 * position, whatever the entity holds. Created fragments are remembered by position so callers can
 * reach a live page, and indexOfTabId maps a tab id to its position.
 */
package com.zenlemex.chatapp.friends.viewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.gj.basemodule.base.BaseKotlinFragment;
import com.gj.basemodule.model.HomeTabEntity;
import com.zenlemex.chatapp.friends.fragments.HomeFragment;
import com.zenlemex.chatapp.match.fragment.MatchFriendFragment;
import com.llanyu.yll.R;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeTabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private Context context;
    private List<HomeTabEntity> tabs;
    /**
     * Maps each position to the fragment most recently created for it. A recreated page replaces
     * the entry, and a position not created yet maps to null.
     */
    private Map<Integer, Fragment> fragmentCache = new HashMap<>();
    public static final String ID_KEY = "id";

    private static String tabKey = "a";

    public HomeTabPagerAdapter(Context context, FragmentManager fragmentManager, List<HomeTabEntity> data) {
        super(fragmentManager);
        this.context = context;
        this.tabs = data;
    }

    public List<HomeTabEntity> getTabs() {
        return tabs;
    }

    /**
     * Changes in place the list given to the constructor, so callers holding that list see the
     * change. A null argument leaves the tabs as they are.
     */
    public void setTabs(List<HomeTabEntity> data) {
        if (data != null) {
            tabs.clear();
            tabs.addAll(data);
            notifyDataSetChanged();
        }
    }

    public HomeTabEntity getTab(int pos) {
        return tabs.get(pos);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    /**
     * A passed-in view is reused, and only its text is reset.
     */
    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_make_friend, container, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.tvText);
        title.setText(tabs.get(position).getName());
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        BaseKotlinFragment fragment = null;
        if (position == 0) {
            fragment = new HomeFragment();
        } else {
            fragment = new MatchFriendFragment();
        }

        fragmentCache.put(position, fragment);

        return fragment;
    }

    public Fragment getCachedFragment(int position) {
        return fragmentCache.get(position);
    }

    /**
     * Returns the first position whose id matches. An unknown id or a null list gives 0, the same
     * result as a match on the first tab.
     */
    public int indexOfTabId(int tabId) {
        if (tabs == null) {
            return 0;
        }

        for (int i = 0; i < tabs.size(); i++) {
            HomeTabEntity tab = tabs.get(i);
            if (tab.getId() == tabId) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_UNCHANGED for every page, so notifyDataSetChanged keeps existing pages instead
        // of recreating them.
        return PagerAdapter.POSITION_UNCHANGED;
    }
}
