/*
 * Keeps the rank pages of a fragment pager in a list that one of three setters replaces wholesale.
 * Each setter turns its data into three lists, hands them to the subclass's createFragments, and
 * calls notifyDataSetChanged. Before each replacement it raises idOffset by the old page count, so
 * the new pages get item ids the FragmentManager has not tagged yet. getItemPosition then drops
 * every old page. Titles depend on levelDataType.
 */
package com.zenlemex.chatapp.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenlemex.chatapp.model.RankBean;
import com.zenlemex.chatapp.model.RankUserBean;
import com.llanyu.yll.R;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.UiUtils;

public abstract class BaseRankPagerAdapter extends FragmentPagerAdapter {
    protected String levelDataType;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Grows by the page count at each replacement. With three pages, ids go from 0–2 to 3–5, so
     * FragmentPagerAdapter, which tags fragments by item id, calls getItem instead of reattaching
     * a stale page.
     */
    private long idOffset = 0;

    public BaseRankPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public long getItemId(int position) {
        return idOffset + position;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Two-tab mode: position 0 is the user list and any other position is the anchor list.
        // Calling equals on the literal lets a null type fall through to day, week and total.
        if ("extra_level_data".equals(levelDataType))
            return position == 0 ? UiUtils.getString(R.string.rank_user) : UiUtils.getString(R.string.rank_anchor);
        return position == 0 ? UiUtils.getString(R.string.rank_dayP) : position == 1 ? UiUtils.getString(R.string.rank_weekP) : UiUtils.getString(R.string.rank_totalP);
    }

    /**
     * 设置排行榜日排行、周排行、总排行的数据
     */
    public void setRankBean(RankBean rankBean) {
        // Must run before clear, since it reads the outgoing page count.
        idOffset += fragments.size();
        fragments.clear();
        // Null lists become empty ones so createFragments always gets the non-null lists its
        // signature promises.
        ArrayList<RankUserBean> users_d = null != rankBean.last ? rankBean.last : new ArrayList<RankUserBean>();
        ArrayList<RankUserBean> users_w = null != rankBean.week ? rankBean.week : new ArrayList<RankUserBean>();
        ArrayList<RankUserBean> users_t = null != rankBean.all ? rankBean.all : new ArrayList<RankUserBean>();
        fragments.addAll(createFragments(users_d, users_w, users_t));
        notifyDataSetChanged();
    }

    public void setRankLists(ArrayList<RankUserBean> day, ArrayList<RankUserBean> week, ArrayList<RankUserBean> total) {
        idOffset += fragments.size();
        fragments.clear();
        day = null == day ? new ArrayList<RankUserBean>() : day;
        week = null == week ? new ArrayList<RankUserBean>() : week;
        total = null == total ? new ArrayList<RankUserBean>() : total;
        fragments.addAll(createFragments(day, week, total));
        notifyDataSetChanged();
    }

    public void setRankPair(ArrayList<RankUserBean> user, ArrayList<RankUserBean> anchor) {
        idOffset += fragments.size();
        fragments.clear();
        // User and anchor lists fill the first two slots, and the third slot gets an empty list.
        fragments.addAll(createFragments(user, anchor, new ArrayList<>()));
        notifyDataSetChanged();
    }

    public abstract List<Fragment> createFragments(@NonNull ArrayList<RankUserBean> users_d,
                                                   @NonNull ArrayList<RankUserBean> users_w,
                                                   @NonNull ArrayList<RankUserBean> users_t);

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Makes the pager discard every current page on notifyDataSetChanged, so all pages are
        // rebuilt from the new list.
        return POSITION_NONE;
    }
}
