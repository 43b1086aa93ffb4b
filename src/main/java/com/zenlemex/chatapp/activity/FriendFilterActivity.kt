/*
 * Shows a screen with a back button and a tab strip linked to a view pager whose pages come from
 * FriendTabAdapter. initWidgets builds the tabs, and setEventsListeners makes the back button
 * close the screen. Touch swiping is turned off, so the user changes pages only by tapping a tab.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.gj.basemodule.base.BaseMFragmentActivity
import com.zenlemex.chatapp.adapter.FriendTabAdapter
import com.llanyu.yll.R
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.DrawableBar
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import kotlinx.android.synthetic.main.activity_friend_filter.*
import tv.zenlemex.core.util.UiUtils

class FriendFilterActivity : BaseMFragmentActivity() {

    private lateinit var mAdapter: FriendTabAdapter
    private var mIndicatorViewPager: IndicatorViewPager? = null

    override fun setEventsListeners() {
        rlBack.setOnClickListener {
            finish()
        }
    }

    override fun initWidgets() {
        initTabLayout()
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    private fun initTabLayout() {
        // The drawable bar under the selected tab moves along as the page changes.
        val colorBar = DrawableBar(this, R.drawable.dynamic_bar_selector)
        tabLayoutFilter.setScrollBar(colorBar)
        val selectColor: Int = UiUtils.getColorById(R.color.a_text_color_333333)
        val unSelectColor: Int = UiUtils.getColorById(R.color.a_text_color_999999)
        // Both sizes are 16f, so switching tabs changes only the text color (333333 when selected,
        // 999999 otherwise) and never the size.
        val colorTransitionView: OnTransitionTextListener =
            OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(16f, 16f)
        tabLayoutFilter.setOnTransitionListener(colorTransitionView)
        mIndicatorViewPager = IndicatorViewPager(tabLayoutFilter, viewPagerFilter)
        viewPagerFilter.setEnableTouchScroll(false)
        mAdapter = FriendTabAdapter(this, supportFragmentManager)
        mIndicatorViewPager!!.setAdapter(mAdapter)
        // Keeps up to two pages on each side of the current one alive instead of rebuilding them
        // on each tab switch.
        mIndicatorViewPager!!.setPageOffscreenLimit(2)
    }

    companion object {
        /**
         * Starts the screen with a plain intent that carries no extras.
         */
        fun actionStart(context: Activity) {
            Intent(context, FriendFilterActivity::class.java).let {
                context.startActivity(it)
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_friend_filter
}
