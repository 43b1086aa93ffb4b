/*
 * Supplies the three pages of an indicator view pager: the latest-conversations list, then
 * FamilyInviteFollowingFragment built with true, then built with false. Tab headers are TextViews
 * inflated from tab_title_chat, or the passed-in view when there is one. getFragmentForPage builds
 * a new fragment on every call rather than caching one.
 */
package com.zenlemex.chatapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gj.rong.fragment.RCLatestListFragment;
import com.zenlemex.chatapp.fragments.FamilyInviteFollowingFragment;
import com.llanyu.yll.R;

import tv.zenlemex.core.util.UiUtils;

/**
 * ViewPager的Adapter
 */
public class FamilyInviteTabAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private static String TAG = "a";
    public static final String KEY_ID = "id";
    private Context context;

    public FamilyInviteTabAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        TextView textView = null;
        if (convertView == null) {
            // The cast needs the root of tab_title_chat to be a TextView. With attachToRoot false,
            // the view comes back unattached but sized with the container's layout parameters.
            textView = (TextView) LayoutInflater.from(context).inflate(R.layout.tab_title_chat, container, false);
        } else {
            // A recycled view is reused as is; only its text is reset below.
            textView = (TextView) convertView;
        }

        // Titles follow the order in getFragmentForPage: chat, then focus, then follower for every
        // position from 2 up.
        textView.setText(position == 0 ? UiUtils.getString(R.string.family_invite_chat) :
                position == 1 ? UiUtils.getString(R.string.family_invite_focus) : UiUtils.getString(R.string.family_invite_follower));

        return textView;
    }

    @Override
    public int getItemPosition(Object object) {
        return 0;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        if (position == 0) {
            return new RCLatestListFragment();
        } else if (position == 1) {
            // The boolean flag is the only difference between the second and third pages.
            return FamilyInviteFollowingFragment.Companion.newInstance(true);
        } else {
            return FamilyInviteFollowingFragment.Companion.newInstance(false);
        }
    }

    /**
     * The count of 3 must match the three branches in getFragmentForPage and the three titles above.
     */
    @Override
    public int getCount() {
        return 3;
    }

}
