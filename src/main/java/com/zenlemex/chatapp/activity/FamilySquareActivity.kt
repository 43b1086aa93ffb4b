package com.zenlemex.chatapp.activity

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.gj.basemodule.base.BaseMFragmentActivity
import com.llanyu.yll.R
import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import com.zenlemex.chatapp.ViewIds
import com.zenlemex.chatapp.family.FamilyFragmentPagerAdapter
import tv.zenlemex.core.util.UiUtils

/**
 * The family square: the families ranked by day, week and all time, one tab each; a family opens
 * its page from the list.
 */
@Route(path = "/chat/FamilySquareActivity")
class FamilySquareActivity : BaseMFragmentActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.activity_family_square
    }

    override fun initWidgets() {
        val indicator = findViewById<FixedIndicatorView>(R.id.tab_layout)
        indicator.setOnTransitionListener(
            OnTransitionTextListener().setColor(
                UiUtils.getColorById(R.color.a_text_color_333333),
                UiUtils.getColorById(R.color.a_text_color_999999)
            ).setSize(16f, 14f)
        )
        val pager = IndicatorViewPager(indicator, findViewById<ViewPager>(R.id.view_pager))
        pager.setAdapter(FamilyFragmentPagerAdapter(this, supportFragmentManager))
        pager.setPageOffscreenLimit(2)
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(ViewIds.Id.rlBack).setOnClickListener { finish() }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }
}
