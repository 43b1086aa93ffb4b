/*
 * Shows day, week and all-time rank pages for one room and user id pair. refreshFragments builds
 * three new fragments through buildFragments and raises idBase by the old page count, so
 * FragmentPagerAdapter's id-based tags do not match the old pages. It then notifies the pager.
 * getItemPosition keeps pages that are still in the list and reports the rest as removed.
 */
package com.zenlemex.chatapp.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenlemex.chatapp.fragments.rank.RCLRankInternalFragment;
import com.llanyu.yll.R;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.UiUtils;

public class ChatRoomRankDWAPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private long idBase = 0;

    public ChatRoomRankDWAPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return idBase + position;
    }

    @Override
    public int getItemPosition(Object object) {
        // Fragments that refreshFragments has cleared out are no longer in the list and get
        // POSITION_NONE, so the pager destroys them.
        return fragments.contains(object) ? super.getItemPosition(object) : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? UiUtils.getString(R.string.rank_dayP) : position == 1 ? UiUtils.getString(R.string.rank_weekP) : UiUtils.getString(R.string.rank_totalP);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void refreshFragments(String rid, String uid) {
        idBase += fragments.size();
        fragments.clear();
        fragments.addAll(buildFragments(rid, uid));
        notifyDataSetChanged();
    }

    /**
     * Builds new fragments without touching the adapter's list. The order day, week, all must
     * match the titles in getPageTitle.
     */
    public List<Fragment> buildFragments(String rid, String uid) {
        List<Fragment> fragments = new ArrayList<>();
        RCLRankInternalFragment dayRankFragment = RCLRankInternalFragment.Companion.newInstance(rid, uid, "day");
        RCLRankInternalFragment weekRankFragment = RCLRankInternalFragment.Companion.newInstance(rid, uid, "week");
        RCLRankInternalFragment totalRankFragment = RCLRankInternalFragment.Companion.newInstance(rid, uid, "all");
        fragments.add(dayRankFragment);
        fragments.add(weekRankFragment);
        fragments.add(totalRankFragment);
        return fragments;
    }
}
