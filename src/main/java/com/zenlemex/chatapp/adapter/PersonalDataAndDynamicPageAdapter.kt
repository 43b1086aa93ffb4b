/*
 * Supplies the tabs of a user's profile pager: a profile tab is always present, and a second tab
 * for that user's dynamic posts is added only when the app is not in check mode and hasMoment is
 * true. Position 0 reuses the profile fragment passed in, while other positions build a
 * UserDynamicFragment for userId. Each fragment handed out is stored by position, so getFragment
 * can return it later.
 */
package com.zenlemex.chatapp.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.model.HomeTabEntity
import com.zenlemex.chatapp.dynamic.fragment.UserDynamicFragment
import com.zenlemex.chatapp.friends.otheruser.fragment.OthersProfileFragment
import com.llanyu.yll.R
import com.shizhefei.view.indicator.IndicatorViewPager
import tv.zenlemex.core.log.Logger

class PersonalDataAndDynamicPageAdapter(
    private val context: Context,
    val fm: FragmentManager,
    private var mOthersProfileFragment: OthersProfileFragment,
    private val userId: String,
    private val hasMoment: Boolean
) :
    IndicatorViewPager.IndicatorFragmentPagerAdapter(fm) {
    companion object {
        const val ID = "id"
        private val TAG = PersonalDataAndDynamicPageAdapter::class.java.simpleName
    }

    /**
     * Built lazily on first use, but the fragments field below reads its size during construction.
     * The list has one entry, or two when both conditions hold, so tab ids 1 and 2 sit at
     * positions 0 and 1.
     */
    private val tabs: List<HomeTabEntity> by lazy {
        mutableListOf(HomeTabEntity("资料", 1)).apply {
            val appConfig = AppConfig.getInstance()
            if(!appConfig.isCheckMode && hasMoment){
                add(HomeTabEntity("动态", 2))
            }
        }
    }

    // fragment缓存
    private val fragments = SparseArray<Fragment>(tabs.size)

    /**
     * Throws IndexOutOfBoundsException for a position outside the tab list.
     */
    fun getTabForPage(position: Int): HomeTabEntity {
        return tabs[position]
    }


    override fun getCount(): Int {
        return tabs.size
    }

    override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
        var convertView = convertView

        // A recycled tab view is reused as it is and only a missing one is inflated; either way
        // its tvText is reset to the tab name.
        if (convertView == null) {
            convertView =
                LayoutInflater.from(context).inflate(R.layout.tab_title_dynamic, container,
                false)
        }
        val textView = convertView!!.findViewById<TextView>(R.id.tvText)

        val tabEntity = tabs[position]
        textView.text = tabEntity.name
        return convertView!!
    }

    override fun getFragmentForPage(position: Int): Fragment {
        Logger.debug(TAG, "getItem position:$position")
        // Any position other than 0 gets a new UserDynamicFragment on each call, which replaces
        // the one cached for that position.
        val fragment = when(position) {
            0 -> mOthersProfileFragment
            else -> UserDynamicFragment.getInstance(userId)
        }
        fragments.put(position, fragment)
        return fragment
    }

    override fun getItemPosition(`object`: Any): Int {
        return 0
    }

    /**
     * Null until getFragmentForPage has run for that position.
     */
    fun getFragment(key: Int): Fragment? {
        return fragments.get(key)
    }

    /**
     * Maps a tab id to its position; an id that is not in the list falls back to 0, the profile
     * tab. For example, id 2 when only one tab exists returns 0.
     */
    fun indexOf(tabRecommend: Int): Int {
        for (i in tabs.indices) {
            if (tabs[i].id == tabRecommend) {
                return i
            }
        }
        return 0
    }
}
