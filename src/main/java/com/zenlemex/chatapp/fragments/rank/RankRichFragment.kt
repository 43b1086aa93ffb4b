/*
 * RankRichFragment hands BaseRankFragment its pager adapter, which turns the day, week and total
 * user lists into three GRRankInternalFragment pages. Each page gets the same TIP label.
 */
package com.zenlemex.chatapp.fragments.rank

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zenlemex.chatapp.adapter.BaseRankPagerAdapter
import com.zenlemex.chatapp.model.RankUserBean

//富豪榜
class RankRichFragment : BaseRankFragment() {

    /**
     * The rich rank's pages: day, week and all time.
     */
    private class RichPagerAdapter(fragmentManager: FragmentManager) : BaseRankPagerAdapter(fragmentManager) {
        override fun createFragments(
            users_d: ArrayList<RankUserBean>,
            users_w: ArrayList<RankUserBean>,
            users_t: ArrayList<RankUserBean>
        ): List<Fragment> {
            // The list order here sets the page order; the same label goes to all three pages.
            return listOf(
                GRRankInternalFragment.newInstance(users_d, TIP),
                GRRankInternalFragment.newInstance(users_w, TIP),
                GRRankInternalFragment.newInstance(users_t, TIP)
            )
        }
    }

    /**
     * The pages are built on childFragmentManager, so they belong to this fragment and not to its
     * activity.
     */
    override fun createPagerAdapter(): BaseRankPagerAdapter = RichPagerAdapter(childFragmentManager)

    override fun onPageSelected(position: Int) {
    }

    companion object {
        const val TIP = "财富值"
    }
}
