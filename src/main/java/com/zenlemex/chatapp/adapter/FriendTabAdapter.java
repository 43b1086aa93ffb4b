/*
 * Supplies a two-page indicator view pager: a friend filter page at position 0 and a friend search
 * page at every other position. Tab headers are TextViews inflated from tab_title_chat, or the
 * recycled view when one is passed in, with the title set per position. Each getFragmentForPage
 * call creates a new fragment through the page class's newInstance.
 */
package com.zenlemex.chatapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenlemex.chatapp.fragments.FriendFilterFragment;
import com.zenlemex.chatapp.fragments.FriendSearchFragment;
import com.llanyu.yll.R;

import tv.zenlemex.core.util.UiUtils;

/**
 * ViewPager的Adapter
 */
public class FriendTabAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private static String TAG = "b";
    public static final String KEY_ID = "id";
    private Context context;

    public FriendTabAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        TextView textView = null;
        if (convertView == null) {
            // Casting requires tab_title_chat's root to be a TextView. With attachToRoot false,
            // the view comes back unattached, sized with the container's layout parameters.
            textView = (TextView) LayoutInflater.from(context).inflate(R.layout.tab_title_chat, container, false);
        } else {
            textView = (TextView) convertView;
        }

        // Position 0 is the filter tab and every other position is search, matching getFragmentForPage.
        textView.setText(position == 0 ? UiUtils.getString(R.string.friend_filter) : UiUtils.getString(R.string.friend_search));

        return textView;
    }

    @Override
    public int getItemPosition(Object object) {
        return 0;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        if (position == 0) {
            return FriendFilterFragment.Companion.newInstance();
        } else {
            // Every position other than 0 lands here, so this branch must stay in step with
            // getCount.
            return FriendSearchFragment.Companion.newInstance();
        }
    }

    /**
     * The count of 2 matches the two branches in getFragmentForPage and the two titles.
     */
    @Override
    public int getCount() {
        return 2;
    }

}
