package com.zenlemex.chatapp.live.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zenlemex.chatapp.live.fragment.LiveRankFragment

/**
 * One rank page per entry of setData: each entry names the room ("rid"), the rank type
 * ("rankType") and the tab title ("rankTypeName").
 */
class LiveRankFragmentPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var pages: List<Map<String, String>> = emptyList()

    fun setData(pages: List<Map<String, String>>) {
        this.pages = pages
        notifyDataSetChanged()
    }

    override fun getCount() = pages.size

    override fun getItem(position: Int): Fragment {
        val page = pages[position]
        return LiveRankFragment.newInstance(page["rid"] ?: "", page["rankType"] ?: "")
    }

    override fun getPageTitle(position: Int): CharSequence? = pages[position]["rankTypeName"]
}
