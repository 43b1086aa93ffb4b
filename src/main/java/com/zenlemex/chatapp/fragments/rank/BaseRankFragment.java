/*
 * Abstract base for rank screens: a ViewPager with a RankTabLayout whose pager adapter comes from
 * the subclass. initViews must run before initData, because initData passes the RankBean to that
 * adapter. The arguments hold a key name under RANK_BUNDLE_KEY, and the RankBean is stored under
 * that key. The page listener is added in initListeners and removed in onDestroy.
 */
package com.zenlemex.chatapp.fragments.rank;

import android.os.Bundle;

import androidx.annotation.StringDef;
import androidx.viewpager.widget.ViewPager;

import com.gj.basemodule.base.BaseFragment;
import com.zenlemex.chatapp.adapter.BaseRankPagerAdapter;
import com.zenlemex.chatapp.model.RankBean;
import com.zenlemex.chatapp.ui.RankTabLayout;
import com.llanyu.yll.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseRankFragment extends BaseFragment implements ViewPager.OnPageChangeListener, RankTabLayout.OnTabChangeListener {

  /**
   * Lint can flag a string annotated with RankFragmentMarker that isn't one of these seven keys.
   * SOURCE retention means the annotation never reaches bytecode.
   */
  @StringDef({PK_DATA_KEY, STAR_DATA_KEY, WEALTH_DATA_KEY, HOT_DATA_KEY, LEVEL_DATA_KEY, GODDESS_DATA_KEY, RICH_DATA_KEY})
  @Retention(RetentionPolicy.SOURCE)
  @interface RankFragmentMarker {
  }

  /**
   * Its value is the name of the key that holds the bean, not the bean itself.
   */
  public static final String RANK_BUNDLE_KEY = "rank_bundle_key";
  public static final String PK_DATA_KEY = "extra_pk_data";
  public static final String STAR_DATA_KEY = "extra_star_data";
  public static final String WEALTH_DATA_KEY = "extra_wealth_data";
  public static final String HOT_DATA_KEY = "extra_hot_data";
  public static final String LEVEL_DATA_KEY = "extra_level_data";
  public static final String GODDESS_DATA_KEY = "extra_goddess_data";//女神榜
  public static final String RICH_DATA_KEY = "extra_rich_data";//富豪榜

  public ViewPager viewPager;
  public RankTabLayout tabLayout;
  protected BaseRankPagerAdapter pagerAdapter;

  @Override
  protected void initData(Bundle savedInstanceState) {
    Bundle bundle = getArguments();
    if (bundle != null) {
      String bundleKey = bundle.getString(RANK_BUNDLE_KEY);
      RankBean rankBean = bundle.getParcelable(bundleKey);

      // A missing bean is replaced by an empty RankBean, so the adapter never gets null.
      if (rankBean == null) {
        rankBean = new RankBean();
      }

      // Needs pagerAdapter, which initViews creates, so initData must run after initViews.
      applyRankBean(rankBean);
    }
  }

  @Override
  protected void initViews() {
    viewPager = rootView.findViewById(R.id.rank_viewPager);
    tabLayout = rootView.findViewById(R.id.llTab);

    pagerAdapter = createPagerAdapter();
    // 填充viewPager
    viewPager.setAdapter(pagerAdapter);
    tabLayout.setupWithViewPager(viewPager);
    tabLayout.setOnTabChangeListener(this);
  }

  @Override
  protected void initListeners() {
    viewPager.addOnPageChangeListener(this);
  }

  @Override
  protected void initPresenter() {

  }

  @Override
  public void onDestroy() {
    if (viewPager != null) {
      // The null check covers destruction before initViews has set the pager.
      viewPager.removeOnPageChangeListener(this);
    }
    super.onDestroy();
  }

  protected void applyRankBean(RankBean rankBean) {
    pagerAdapter.setRankBean(rankBean);
    // onPageSelected isn't defined here, so each concrete subclass supplies it. Calling it with 0
    // runs first-page setup by hand, because ViewPager doesn't report the page that is shown
    // first.
    onPageSelected(0);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_rank_normal2;
  }

  // ============================ RankTab相关回调 ============================
  @Override
  public void onTabSelected(int position) {

  }

  @Override
  public void onTabUnselected(int position) {

  }

  // ============================= ViewPager相关回调 ============================
  @Override
  public void onPageScrolled(int position, float positionOffset,
                             int positionOffsetPixels) {
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  /**
   * Called once from initViews; the adapter it returns gets the RankBean in applyRankBean.
   */
  protected abstract BaseRankPagerAdapter createPagerAdapter();
}
