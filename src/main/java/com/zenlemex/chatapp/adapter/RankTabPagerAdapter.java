/*
 * Supplies three chat-room rank tabs to an indicator view pager. Each tab is a
 * ChatRoomRankTabFragment built with a type key of rich, charm or intimacy and the sourceId given
 * to the constructor. Tab headers are inflated from tab_title_gr, or reused when a recycled view
 * is passed in, and only the tvText child's text changes per position. Each getFragmentForPage
 * call creates a new fragment.
 */
package com.zenlemex.chatapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenlemex.chatapp.fragments.rank.ChatRoomRankTabFragment;
import com.llanyu.yll.R;

/**
 * ViewPager的Adapter
 */
public class RankTabPagerAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private Context context;
    /**
     * Passed unchanged to every page fragment, so all three tabs rank the same source.
     */
    private String sourceId;

    public RankTabPagerAdapter(Context context, FragmentManager fragmentManager, String sourceId) {
        super(fragmentManager);
        this.context = context;
        this.sourceId = sourceId;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_gr, container, false);
        }

        // The layout must contain a TextView with id tvText, or setText below throws.
        TextView textView = (TextView) convertView.findViewById(R.id.tvText);
        // Position 0 is the rich list, 1 the charm list, and every other position the intimacy
        // list, matching getFragmentForPage.
        if (position == 0) {
            textView.setText("富豪榜");
        } else if (position == 1) {
            textView.setText("魅力榜");
        } else {
            textView.setText("恩爱榜");
        }

        return convertView;
    }

    @Override
    public int getItemPosition(Object object) {
        return 0;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        if (position == 0) {
            // These type key strings are what each fragment receives, in the same position order
            // as the titles above.
            return ChatRoomRankTabFragment.Companion.newInstance("rich", sourceId);
        } else if (position == 1) {
            return ChatRoomRankTabFragment.Companion.newInstance("charm", sourceId);
        } else {
            return ChatRoomRankTabFragment.Companion.newInstance("intimacy", sourceId);
        }
    }

    /**
     * The count of 3 must match the three branches in getFragmentForPage and in the title lookup.
     */
    @Override
    public int getCount() {
        return 3;
    }

}
