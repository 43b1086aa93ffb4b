/*
 * Feeds a ViewPager the gift fragments and their titles. setData replaces both lists and notifies
 * the pager. While needRefresh is set, getItemPosition returns POSITION_NONE, so the pager drops
 * every page. setData also moves baseId past the old page count, so getItemId gives the new pages
 * ids the old ones never had. FragmentPagerAdapter then creates them from the new list instead of
 * finding fragments stored under the old ids.
 */
package com.lormedex.social.gift;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the gift panel, one gift list per tab with its title. While a refresh is asked for
 * (setNeedRefresh), the pager rebuilds its pages on the next change of data.
 */
public class GiftPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private boolean needRefresh;
    private long baseId;

    public GiftPagerAdapter(@NonNull FragmentManager fm) {
        // Only the page on screen is resumed; the other pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setData(List<? extends Fragment> fragments, List<String> titles) {
        if (needRefresh) {
            // Example: with 4 old pages and baseId 0, the new pages get ids 4, 5 and so on;
            // without this shift they would reuse 0 to 3.
            baseId += this.fragments.size();
        }
        this.fragments.clear();
        this.fragments.addAll(fragments);
        this.titles.clear();
        this.titles.addAll(titles);
        notifyDataSetChanged();
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return baseId + position;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // There may be fewer titles than pages; a page with no title gets null.
        return position < titles.size() ? titles.get(position) : null;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return needRefresh ? POSITION_NONE : super.getItemPosition(object);
    }
}
