/*
 * Shows a room's ranking screen: a fixed tab strip bound to a ViewPager whose pages come from
 * RankTabPagerAdapter, built with the room id passed through newInstance arguments. initWidgets
 * builds the tabs and pager, and setEventsListeners wires the back button and a scroll listener.
 * That listener swaps the top background drawable to match the page index.
 */
package com.zenlemex.chatapp.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.rong.utils.dpToPx
import com.zenlemex.chatapp.adapter.RankTabPagerAdapter
import com.llanyu.yll.R
import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import com.shizhefei.view.indicator.slidebar.DrawableBar
import android.widget.TextView
import tv.zenlemex.core.util.UiUtils

/**
 * 房间排行榜
 */
class ChatRoomRankFragment : BaseKotlinFragment() {

    private lateinit var indicatorViewPager: IndicatorViewPager


    override fun initMembers() {

    }

    companion object {
        private const val ROOM_ID = "roomId"

        /**
         * A null roomId is stored as is, and the adapter later receives it unchanged through
         * arguments?.getString; the nullable return type is never actually null.
         */
        fun newInstance(roomId: String?): ChatRoomRankFragment? {
            val fragment = ChatRoomRankFragment()
            val args = Bundle()
            args.putString(ROOM_ID, roomId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_chat_room_rank
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initWidgets() {
        initViewPager()
    }

    private fun initViewPager() {
        // The cast throws if the view is missing or the id is not a FixedIndicatorView, so this
        // needs an inflated layout.
        val tabLayout = view?.findViewById<View>(R.id.tab_layout) as FixedIndicatorView

        val scrollBar = DrawableBar(mActivity, R.drawable.gr_bar_white_selector)
        tabLayout.setScrollBar(scrollBar)
        val selectColor: Int = UiUtils.getColorById(R.color.white)
        val unSelectColor: Int = UiUtils.getColorById(R.color.a_text_color_99ffffff)
        // Both sizes are 15f, so tab transitions change only the text colour, from the
        // semi-transparent unselected colour to white.
        val listerner = TabTextListener().setColor(selectColor, unSelectColor).setSize(15f, 15f)
        tabLayout.setOnTransitionListener(listerner)
        indicatorViewPager = IndicatorViewPager(tabLayout, view!!.findViewById(R.id.view_pager))
        // The strip width is fixed at 230dp converted to pixels, and requestLayout applies the
        // changed layout params.
        tabLayout.layoutParams.width = dpToPx(230)
        tabLayout.requestLayout()

        var adapter = RankTabPagerAdapter(mActivity, childFragmentManager, arguments?.getString(ROOM_ID))

        indicatorViewPager.setAdapter(adapter)
        indicatorViewPager.setPageOffscreenLimit(3)

        view!!.findViewById<ViewPager>(R.id.view_pager).setCurrentItem(0)
    }

    override fun setEventsListeners() {
        // This finishes the whole host activity rather than only removing this fragment.
        view!!.findViewById<ImageView>(R.id.rlBack).setOnClickListener {
            mActivity.finish()
        }
        view!!.findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // onPageScrolled reports the left-hand page during a drag. Dragging from page 0
                // toward 1 keeps position 0 until page 1 settles, while dragging from 1 back to 0
                // switches to 0 at once.
                initSwitchCompatStatus(position)
            }

            override fun onPageSelected(position: Int) {
            }
        })
    }

    private fun initSwitchCompatStatus(position: Int) {
        // Positions beyond 2 leave the current background unchanged.
        when (position) {
            0 -> view!!.findViewById<View>(R.id.vTopBg).setBackgroundResource(R.drawable.bg_family_leadeboard_rich)
            1 -> view!!.findViewById<View>(R.id.vTopBg).setBackgroundResource(R.drawable.bg_family_leadeboard_charm)
            2 -> view!!.findViewById<View>(R.id.vTopBg).setBackgroundResource(R.drawable.bg_family_leadeboard_love)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    private class TabTextListener : OnTransitionTextListener() {
        override fun getTextView(tabItemView: View?, position: Int): TextView {
            // Every tab item layout must contain tvText, since a null tabItemView throws here.
            return tabItemView!!.findViewById(R.id.tvText)
        }
    }
}
