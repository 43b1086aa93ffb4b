/*
 * Feeds an indicator view pager with one fragment per page from a list the caller supplies, and
 * builds each tab's title view. The page count comes from that fragment list, but each tab title
 * is read by position from the dating tabs held in the shared MFConfig. The two lists must
 * therefore stay in the same order, and the tab list must be at least as long as the fragment
 * list.
 */
package com.zenlemex.chatapp.match.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gj.basemodule.base.BaseFragment;
import com.zenlemex.login.model.MFConfig;
import com.zenlemex.login.model.TabModel;
import com.llanyu.yll.R;

import java.util.List;

/**
 * 缘分-社交tab的viewpage的adapter
 */

public class TabPagerAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private List<BaseFragment> fragments;
    private Context context;

    public TabPagerAdapter(Context context, FragmentManager fragmentManager, List<BaseFragment> fragments){
        super(fragmentManager);
        this.fragments = fragments;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages instead of failing.
        if(fragments == null){
            return 0;
        }
        return fragments.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            // A recycled tab view is reused as it is and only a new one is inflated; in both cases
            // the title text is set again below.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.tab_title_chat_list, container,false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_text);
        // Position 0 takes its title from the first dating tab, position 1 from the second, and so
        // on, matching the fragment at the same index.
        textView.setText(((TabModel) MFConfig.getInstance().getDatingTabs().get(position)).getName());
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return fragments.get(position);
    }
}
