package com.zenlemex.chatapp.friends.fragments

import android.graphics.Color
import androidx.viewpager.widget.ViewPager
import com.gj.basemodule.base.BaseFragment
import com.gj.basemodule.base.BaseKotlinFragment
import com.zenlemex.chatapp.friends.FriendTabAdapter
import com.zenlemex.chatapp.friends.OnRefreshListener
import com.zenlemex.login.model.MFConfig
import com.llanyu.yll.R
import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.DrawableBar
import tv.zenlemex.core.util.UiUtils

/**
 * The friends tab of the main screen: one user list per business tab of the configuration
 * (same province, active, nearby ...), under a tab strip.
 */
class FriendsFragmentBase : BaseKotlinFragment(), OnRefreshListener {

    private var mIndicatorViewPager: IndicatorViewPager? = null

    /** Whether one of the lists is refreshing. */
    var isRefreshing = false
        private set

    override fun getLayoutRes(): Int = R.layout.fragment_friends

    override fun initWidgets() {
        val tabLayout = mRootView.findViewById<FixedIndicatorView>(R.id.tab_layout)
        val viewPager = mRootView.findViewById<ViewPager>(R.id.viewpager)
        tabLayout.setScrollBar(DrawableBar(context, R.drawable.dynamic_bar_selector))
        tabLayout.setOnTransitionListener(FriendsTabTextProvider()
                .setColor(Color.parseColor("#7166F9"), UiUtils.getColorById(R.color.a_text_color_999999)).setSize(17f, 15f))
        // One list per configured tab, in the configuration's order, as FriendTabAdapter names them.
        val pages = MFConfig.getInstance().businessTabs.map { FriendInternalFragment(this, it.id) as BaseFragment }
        mIndicatorViewPager = IndicatorViewPager(tabLayout, viewPager)
        mIndicatorViewPager!!.adapter = FriendTabAdapter(context, childFragmentManager, pages)
        mIndicatorViewPager!!.setPageOffscreenLimit(pages.size)
        mRootView.findViewById<android.view.View>(R.id.tvFriendFilter).setOnClickListener(FilterClickListener(this))
    }

    override fun onRefreshStart() {
        isRefreshing = true
    }

    override fun onRefreshEnd() {
        isRefreshing = false
    }

    override fun onRefresh() = onRefreshStart()
}
