/*
 * Builds the moments tab: one page per entry of MFConfig's moment tabs, each named and keyed by
 * that tab, under a tab strip, plus the write button that opens ReleaseDynamicActivity. A
 * ClearRemindEvent hides the adapter's remind dot; the fragment is registered for it from
 * setEventsListeners to onDestroy.
 */
package com.zenlemex.chatapp.dynamic.fragment

import android.graphics.Color
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.model.HomeTabEntity
import com.zenlemex.chatapp.dynamic.activity.ReleaseDynamicActivity
import com.zenlemex.chatapp.dynamic.viewbinder.HomeTabPagerAdapter
import com.zenlemex.chatapp.event.ClearRemindEvent
import com.zenlemex.login.model.MFConfig
import com.llanyu.yll.R
import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.DrawableBar
import com.zenlemex.chatapp.friends.fragments.MakeFriendTabTextProvider
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.UiUtils

/**
 * The moments tab of the main screen: one feed per moment tab of the configuration (all, nearby,
 * followed), and the button that writes a moment.
 */
class HomeDynamicFragment : BaseKotlinFragment() {

    private var adapter: HomeTabPagerAdapter? = null

    override fun getLayoutRes(): Int = R.layout.fragment_home_dynamic

    override fun initWidgets() {
        val tabLayout = mRootView.findViewById<FixedIndicatorView>(R.id.tab_layout)
        val viewPager = mRootView.findViewById<ViewPager>(R.id.viewpager)
        tabLayout.setScrollBar(DrawableBar(context, R.drawable.dynamic_bar_selector))
        // Tab text moves between #333333 at size 19 and the 999999 text color at size 15 as tabs
        // change.
        tabLayout.setOnTransitionListener(MakeFriendTabTextProvider()
                .setColor(Color.parseColor("#333333"), UiUtils.getColorById(R.color.a_text_color_999999)).setSize(19f, 15f))
        // An empty tab list from the configuration gives a pager with no pages.
        val tabs = MFConfig.getInstance().momentTabs.map { HomeTabEntity(it.name, it.id) }.toMutableList()
        adapter = HomeTabPagerAdapter(context, childFragmentManager, tabs)
        val indicatorViewPager = IndicatorViewPager(tabLayout, viewPager)
        indicatorViewPager.adapter = adapter
        // An offscreen limit equal to the tab count keeps every page alive, so switching tabs does
        // not rebuild a feed.
        indicatorViewPager.setPageOffscreenLimit(tabs.size)
    }

    override fun setEventsListeners() {
        EventBus.getDefault().register(this)
        mRootView.findViewById<View>(R.id.ivRelease).setOnClickListener {
            // Started from mActivity, so the release page's result goes to the activity's
            // onActivityResult, not to this fragment.
            ReleaseDynamicActivity.startForResult(mActivity, REQUEST_RELEASE)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** The followed feed was seen: its remind dot goes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: ClearRemindEvent) {
        // adapter is null until initWidgets, so an earlier event does nothing.
        adapter?.hideRemind()
    }

    companion object {
        private const val REQUEST_RELEASE = 108
    }
}
