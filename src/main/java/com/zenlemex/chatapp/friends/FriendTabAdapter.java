/*
 * Pager adapter for the friends tabs. It serves the given fragments by position and labels each
 * tab with the name of the business tab at that position from MFConfig.
 */
package com.zenlemex.chatapp.friends;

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
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

public class FriendTabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

  private List<BaseFragment> fragments;

  private Context context;

  public FriendTabAdapter(Context context, FragmentManager fragmentManager, List<BaseFragment> fragments) {
    super(fragmentManager);
    this.fragments = fragments;
    this.context = context;
  }

  @Override
  public int getCount() {
    // A null fragment list counts as zero pages.
    return fragments == null ? 0 : fragments.size();
  }

  @Override
  public View getViewForTab(int position, View convertView, ViewGroup container) {
    // A recycled tab view is reused; only a new tab inflates the layout.
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_chat_list, container, false);
    }
    TextView textView = convertView.findViewById(R.id.tv_text);
    // Titles are looked up by the same index as the fragments. The business-tab list must have at
    // least as many entries as there are fragments, or get throws.
    List<TabModel> mBusinessTabs = MFConfig.getInstance().getBusinessTabs();
    textView.setText(mBusinessTabs.get(position).getName());
    return convertView;
  }

  @Override
  public Fragment getFragmentForPage(int position) {
    return fragments.get(position);
  }
}
