/*
 * Sets up a tabbed pager of family lists. The colors and text sizes of the tab titles change with
 * the selected tab. Lists load lazily: the fragment the adapter currently holds is asked to
 * ensureLoaded each time a page is selected, and once after the pager's first layout. Back closes
 * the page, and search opens the family search.
 */
package com.zenlemex.chatapp.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.gj.basemodule.base.BaseMFragmentActivity
import com.llanyu.yll.R
import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import com.zenlemex.chatapp.family.FamilyFragmentPagerAdapter
import com.zenlemex.chatapp.fragments.FamilySquareListFragment
import tv.zenlemex.core.util.UiUtils

/**
 * The family square: the families ranked by day, week and all time, one tab each; a family opens
 * its page from the list, the search opens the family search. A list loads once its tab is shown.
 */
@Route(path = "/chat/FamilySquareActivity")
class FamilySquareActivity : BaseMFragmentActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.activity_family_square
    }

    override fun initWidgets() {
        val indicator = findViewById<FixedIndicatorView>(R.id.tab_layout)
        indicator.setOnTransitionListener(
            object : OnTransitionTextListener() {
                // Each tab's title must be the view with id tvText inside the tab's layout,
                // because the transition colors and sizes that view.
                override fun getTextView(tabItemView: View, position: Int): TextView = tabItemView.findViewById(R.id.tvText)
            }.setColor(
                UiUtils.getColorById(R.color.a_text_color_333333),
                UiUtils.getColorById(R.color.a_text_color_999999)
            ).setSize(16f, 14f)
        )
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        val adapter = FamilyFragmentPagerAdapter(this, supportFragmentManager)
        val pager = IndicatorViewPager(indicator, viewPager)
        pager.setAdapter(adapter)
        // Keeping up to two pages on each side of the shown one alive means switching tabs does
        // not recreate lists that are already loaded.
        pager.setPageOffscreenLimit(2)
        // currentFragment can be null, or not a list fragment, before the pager has set its
        // current page. The safe cast then makes the call do nothing.
        val loadShown = { (adapter.currentFragment as? FamilySquareListFragment)?.ensureLoaded() }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                loadShown()
            }
        })
        // ViewPager does not call onPageSelected for its first page. This post runs after the
        // first layout and loads the first tab.
        viewPager.post { loadShown() }
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvSearch).setOnClickListener { FamilySearchActivity.actionStart(this) }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }
}
