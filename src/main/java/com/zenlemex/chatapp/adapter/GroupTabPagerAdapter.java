package com.zenlemex.chatapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.llanyu.yll.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ViewPager的Adapter
 */
public class GroupTabPagerAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private static String TAG = "c";
    private Context context;
    private List<String> titles;
    private List<Fragment> fragments;

    /**
     * This cache remembers each fragment last handed out by getFragmentForPage, so
     * getCachedFragment returns null for a position getFragmentForPage has not yet served.
     */
    private Map<Integer, Fragment> fragmentCache = new HashMap<>();
    /**
     * This field is never assigned in this class, so showDot and hideDot do nothing unless it is
     * set elsewhere.
     */
    private ImageView dotView;

    public GroupTabPagerAdapter(Context context, FragmentManager fragmentManager, List<String> titles, List<Fragment> fragments) {
        super(fragmentManager);
        this.context = context;
        this.titles = titles;
        this.fragments = fragments;
    }

    /**
     * The tab count comes from titles alone, so fragments must hold at least as many entries as
     * titles, or getFragmentForPage throws.
     */
    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_gr, container, false);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.tvText);
        textView.setText(titles.get(position));

        return convertView;
    }

    public void showDot(){
        if(dotView != null){
            dotView.setVisibility(View.VISIBLE);
        }
    }

    public void hideDot(){
        if(dotView != null){
            dotView.setVisibility(View.GONE);
        }
    }



    @Override
    public Fragment getFragmentForPage(int position) {
        Fragment fragment = fragments.get(position);
        fragmentCache.put(position, fragment);
        return fragment;
    }

    /**
     * This returns null for a position that getFragmentForPage has not requested yet.
     */
    public Fragment getCachedFragment(int position){
        return fragmentCache.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return 0;
    }

}
