/*
 * Shows rank lists in tabs once the rank data has loaded. initData registers a listener on the
 * loading layout, and when it fires, loadData fetches a RankDataBean from UserRepository. A
 * successful fetch sets the layout to the loaded state and builds the tabs, and a failed fetch
 * sets it to the error state. The MFConfig goddessRank flag picks the tabs: goddess plus rich, or
 * rich alone. The lateinit view fields are filled in initMembers, and mIndicatorViewPager only in
 * initViewPager, so using them earlier throws UninitializedPropertyAccessException.
 */
package com.zenlemex.chatapp.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.zenlemex.chatapp.adapter.GroupTabPagerAdapter
import com.zenlemex.chatapp.d.UserRepository
import com.zenlemex.chatapp.fragments.rank.BaseRankFragment
import com.zenlemex.chatapp.fragments.rank.RankFragmentFactory
import com.zenlemex.chatapp.model.RankDataBean
import com.zenlemex.login.dp
import com.zenlemex.login.model.MFConfig
import com.gyf.immersionbar.ImmersionBar
import com.llanyu.yll.R
import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.DrawableBar
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.activity_goddess_rich_rank.*
import tv.zenlemex.core.util.UiUtils

class GoddessAndRichRankActivity : BaseMFragmentActivity(), View.OnClickListener {
    private lateinit var viewPager: ViewPager
    private lateinit var mIndicatorViewPager: IndicatorViewPager
    private lateinit var tabLayout: FixedIndicatorView
    private lateinit var superLoadingLayout: SuperLoadingLayout

    override fun initImmersion() {
        // Only the navigation bar color is set; the builder's other settings are left at their
        // defaults.
        ImmersionBar.with(this).apply {
            navigationBarColor(R.color.white)
        }.init()
    }

    override fun getLayoutRes() = R.layout.activity_goddess_rich_rank

    override fun initMembers() {
        viewPager = findViewById(R.id.view_pager)
        tabLayout = findViewById(R.id.tab_layout)
        superLoadingLayout = findViewById(R.id.loadingPager)
    }

    override fun initWidgets() {

    }

    /**
     * Runs on every successful fetch and each time creates a new IndicatorViewPager, fragments and
     * adapter for the pager.
     */
    private fun initViewPager(rankDataBean: RankDataBean) {
        val colorBar = DrawableBar(mActivity, R.drawable.gr_bar_white_selector)
        tab_layout.setScrollBar(colorBar)

        val selectColor: Int = UiUtils.getColorById(R.color.white)
        val unSelectColor: Int = UiUtils.getColorById(R.color.a_text_color_99ffffff)
        // The tab item layout nests its label, so getTextView returns the tvText child for the
        // color transition; the !! throws if a null item view is passed.
        val listener: OnTransitionTextListener =
            object : OnTransitionTextListener() {
                override fun getTextView(tabItemView: View?, position: Int): TextView {
                    return tabItemView!!.findViewById(R.id.tvText)
                }
            }.setColor(selectColor, unSelectColor).setSize(14f, 14f)
        tab_layout.setOnTransitionListener(listener)
        mIndicatorViewPager = IndicatorViewPager(
            tab_layout,
            viewPager
        )
        val titles = ArrayList<String>()
        val fragments = ArrayList<androidx.fragment.app.Fragment>()
        // Both fragments are built even when the goddess tab is hidden, and each gets its own
        // extra key.
        val goddessRank =
            RankFragmentFactory.createRankFragment(rankDataBean.goddessRank, "extra_goddess_data")
        val richRank =
            RankFragmentFactory.createRankFragment(rankDataBean.richRank, "extra_rich_data")
        titles.clear()
        fragments.clear()
        // With the flag true, tab index 0 is goddess and index 1 is rich; with it false, rich is
        // the only tab, at index 0.
        if (MFConfig.getInstance().goddessRank) {
            titles.add(getString(R.string.rank_goddess))
            titles.add(getString(R.string.rank_rich))
            fragments.add(goddessRank)
            fragments.add(richRank)
        } else {
            titles.add(getString(R.string.rank_rich))
            fragments.add(richRank)
        }

        // The width is fixed at three 50dp slots, so 150dp, whether there are one or two tabs.
        tab_layout.layoutParams.width = 50.dp * 3
        tab_layout.requestLayout()
        mIndicatorViewPager.setAdapter(
            GroupTabPagerAdapter(
                mActivity,
                supportFragmentManager,
                titles,
                fragments
            )
        )
        // The offscreen limit equals the tab count (2 or 1), so every rank page stays alive.
        mIndicatorViewPager.setPageOffscreenLimit(titles.size)
        // With two tabs this opens the rich tab; with one tab ViewPager clamps the index to 0.
        viewPager.setCurrentItem(1)
    }

    override fun setEventsListeners() {
        findViewById<View>(R.id.rlBack).setOnClickListener(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Nothing else starts a load, so the data arrives only when the loading layout fires this
        // callback.
        superLoadingLayout.setOnStartLoadDataListener(object :
            SuperLoadingLayout.OnStartLoadDataListener {
            override fun onStartLoadData() {
                loadData()
            }
        })
    }

    companion object {
        fun actionStart(context: Context) {
            Intent(context, GoddessAndRichRankActivity::class.java).let {
                context.startActivity(it)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rlBack -> onBackPressed()
        }
    }

    private fun loadData() {
        val repository = UserRepository.getInstance()
        // AutoDispose ends the subscription at ON_DESTROY, so a late result can't change views on
        // a destroyed activity.
        repository.fetchRankData()
            .`as`(AutoDispose.autoDisposable<RankDataBean>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ErrorHandlingObserver<RankDataBean>() {
                override fun onNext(rankDataBean: RankDataBean) {
                    // loaded state
                    superLoadingLayout.setState(3)
                    initViewPager(rankDataBean)
                }

                override fun onError(e: Throwable) {
                    // ErrorHandlingObserver's own error handling runs first, and then the layout
                    // switches to the error state.
                    super.onError(e)
                    // error state
                    superLoadingLayout.setState(2)
                }
            })
    }
}
