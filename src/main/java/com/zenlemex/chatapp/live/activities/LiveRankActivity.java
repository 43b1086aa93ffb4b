/*
 * Shows three rank pages for one room (day, week and all-time) in a ViewPager, with a matching row
 * of tab views. start passes the room number and a cost-rank switch as extras. initData builds one
 * argument map per page and hands the list to the pager adapter. Tab clicks move the pager through
 * selectTab. Swipes call selectTab without moving the pager again, which keeps the highlighted tab
 * and the visible page in step.
 */
package com.zenlemex.chatapp.live.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenlemex.chatapp.live.adapter.LiveRankFragmentPagerAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.llanyu.yll.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveRankActivity extends BaseFragmentActivity {
    private ViewPager viewPager;

    public static final String EXTRA_COST_RANK_KEY = "EXTRA_COST_RANK";

    public static final String DAY_RANK_TYPE = "day";
    public static final String WEEK_RANK_TYPE = "week";
    public static final String ALL_RANK_TYPE = "all";
    public static final String FANS_RANK_TYPE = "fans";


    private List<TextView> tabViews;
    private TextView dayRankView, weekRankView, totalRankView;
    private ImageButton backButton;

    private LiveRankFragmentPagerAdapter pagerAdapter;

    public static void start(Context context, int costRankSwitch, String roomNo) {
        Intent intent = new Intent(context, LiveRankActivity.class);
        // The rid key here must match the one initData reads back.
        intent.putExtra("rid", roomNo);
        intent.putExtra(EXTRA_COST_RANK_KEY, costRankSwitch);
        context.startActivity(intent);
    }


    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this).navigationBarColor(R.color.white).init();
    }

    /**
     * Sends the back button through onBackPressed so that the usual back handling applies.
     */
    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }

    }


    @Override
    public void initViews() {
        tabViews = new ArrayList<>();
        dayRankView = findViewById(R.id.tv_day_rank);
        weekRankView = findViewById(R.id.tv_week_rank);
        totalRankView = findViewById(R.id.tv_total_rank);
        backButton = findViewById(R.id.ibtn_back);
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new LiveRankFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both neighbours of any page alive, so with three pages all three
        // fragments stay created while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initListeners() {

        backButton.setOnClickListener(new BackClickListener());


    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // With no extras, no pages are set, the pager stays empty and the tabs get no click
        // listeners.
        if (bundle==null) return;

        String roomNo = bundle.getString("rid");
        bundle.getInt(EXTRA_COST_RANK_KEY, 1);

        // Each map holds one page's arguments: room number, display title and rankType. List order
        // fixes page order, with day at 0, week at 1 and total at 2.
        List<Map<String,String>> fragments = new ArrayList<>();

        Map<String,String> day = new HashMap<>();
        day.put("rid",roomNo);
        day.put("rankTypeName",getResources().getString(R.string.rank_dayP));
        day.put("rankType",DAY_RANK_TYPE);

        Map<String,String> week = new HashMap<>();
        week.put("rid",roomNo);
        week.put("rankTypeName",getResources().getString(R.string.rank_weekP));
        week.put("rankType",WEEK_RANK_TYPE);

        Map<String,String> total = new HashMap<>();
        total.put("rid",roomNo);
        total.put("rankTypeName",getResources().getString(R.string.rank_totalP));
        total.put("rankType",ALL_RANK_TYPE);
        fragments.add(day);
        fragments.add(week);
        fragments.add(total);

        // Tabs are added in the same order as the maps, so tab index i addresses pager page i.
        tabViews.add(dayRankView);
        tabViews.add(weekRankView);
        tabViews.add(totalRankView);
        pagerAdapter.setData(fragments);

        for (int i = 0; i < tabViews.size(); i++) {
            final int idx = i;
            // idx is copied into a final local so that each lambda captures its own index rather
            // than the loop variable.
            tabViews.get(i).setOnClickListener(v -> onTabClicked(idx, v));
        }

        // Highlights the day tab and shows page 0 before the user interacts.
        selectTab(0, true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Passes false because the pager has already moved, so only the tab highlight
                // changes and setCurrentItem is not called again.
                selectTab(position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    private void onTabClicked(int idx, View v) {
        selectTab(idx, true);

    }

    /**
     * Selects only tabIndex and clears every other tab; with setCurrentPage true it also moves the
     * pager. For example, selectTab(2, true) highlights the total tab and shows page 2.
     */
    private void selectTab(int tabIndex, boolean setCurrentPage) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (i == tabIndex) {
                tabViews.get(i).setSelected(true);
                if (setCurrentPage) {
                    viewPager.setCurrentItem(i);
                }
            } else {
                tabViews.get(i).setSelected(false);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_rank;
    }

    /**
     * Empty override: this screen binds none of the base title-bar views, so onReady is not
     * reached through this path.
     */
    @Override
    protected void shouldShowMsgRemind() {
    }

}
