/*
 * Goddess rank screen: it reuses BaseRankFragment, supplies a goddess pager adapter on the child
 * fragment manager, and ignores page selection.
 */
package com.zenlemex.chatapp.fragments.rank

import com.zenlemex.chatapp.adapter.BaseRankPagerAdapter

//女神榜
class RankGoddessFragment : BaseRankFragment(){

    override fun createPagerAdapter(): BaseRankPagerAdapter = RankGoddessPagerAdapter(childFragmentManager)

    override fun onPageSelected(position: Int) {

    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
