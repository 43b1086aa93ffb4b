/*
 * Supplies the tab titles and pages for an indicator-driven view pager over family ranking lists.
 * The tab list is built once, on first access. Tab views and page fragments are looked up by the
 * same position in it, so a position names the same ranking type in both. Each page is a new list
 * fragment built from its tab's type string and the onlyRank value.
 */
package com.zenlemex.chatapp.family

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.gj.basemodule.model.HomeTabEntity
import com.zenlemex.chatapp.fragments.FamilySquareListFragment
import com.zenlemex.login.model.MFConfig
import com.llanyu.yll.R
import com.shizhefei.view.indicator.IndicatorViewPager
import tv.zenlemex.core.util.UiUtils as UIUtils

class FamilyFragmentPagerAdapter(val context: Context, fragmentManager: FragmentManager?, private val onlyRank: Int = 0) : IndicatorViewPager.IndicatorFragmentPagerAdapter(fragmentManager) {

    companion object {
        const val RANK_TYPE_RECOMMEND = "recommend"
        const val RANK_TYPE_DAY = "day"
        const val RANK_TYPE_WEEK = "week"
        const val RANK_TYPE_ALL = "all"
    }

    /**
     * Computed on the first read and kept afterwards, so a later change to the recommend config
     * flag does not alter the tabs. getCount, getViewForTab and getFragmentForPage all read this
     * one list.
     */
    val tabs: MutableList<HomeTabEntity> by lazy {
        val titleDayStr = UIUtils.getString(R.string.family_title_day)
        val titleWeekStr = UIUtils.getString(R.string.family_title_week)
        val titleAllStr = UIUtils.getString(R.string.family_title_all)
        val tabsList = mutableListOf(
            HomeTabEntity(titleDayStr, 1, RANK_TYPE_DAY),
            HomeTabEntity(titleWeekStr, 2, RANK_TYPE_WEEK),
            HomeTabEntity(titleAllStr, 3, RANK_TYPE_ALL))

        // The recommend tab goes first when enabled in the config
        if(MFConfig.getInstance().showFamilyRecTab) {
            val recommendStr =  UIUtils.getString(R.string.recommend)
            // Inserting at index 0 shifts the others. With the flag on, the tabs are recommend,
            // day, week, all (count 4); with it off, they are day, week, all (count 3).
            tabsList.add(0, HomeTabEntity(recommendStr, 0, RANK_TYPE_RECOMMEND))
        }
        tabsList
    }

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup?): View {
        var rootView = convertView
        if (rootView == null) {
            // A recycled convertView is reused as is, and only its title text is replaced below.
            rootView = LayoutInflater.from(context).inflate(R.layout.tab_title_dynamic, container, false)!!
        }
        val tvText: TextView = rootView.findViewById(R.id.tvText)
        tvText.text = tabs[position].name
        return rootView

    }

    override fun getFragmentForPage(position: Int): Fragment {
        return FamilySquareListFragment.newInstance(tabs[position].type, onlyRank)
    }

}
