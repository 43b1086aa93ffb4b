package com.zenlemex.chatapp.fragments.rank

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zenlemex.chatapp.adapter.BaseRankPagerAdapter
import com.zenlemex.chatapp.model.RankUserBean

/**
 * The goddess rank's pages: day, week and all time, each a list with the top three in one row.
 */
class RankGoddessPagerAdapter(fragmentManager: FragmentManager) : BaseRankPagerAdapter(fragmentManager) {

    override fun createFragments(
        users_d: ArrayList<RankUserBean>,
        users_w: ArrayList<RankUserBean>,
        users_t: ArrayList<RankUserBean>
    ): List<Fragment> {
        return listOf(
            GRRankInternalFragment.newInstance(users_d, TIP),
            GRRankInternalFragment.newInstance(users_w, TIP),
            GRRankInternalFragment.newInstance(users_t, TIP)
        )
    }

    companion object {
        const val TIP = "魅力值"
    }
}
