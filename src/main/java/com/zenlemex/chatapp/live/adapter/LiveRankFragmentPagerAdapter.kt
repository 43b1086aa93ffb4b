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
    // Raised when shown pages are replaced, so the new pages get new fragments.
    private var generation = 0L

    fun setData(pages: List<Map<String, String>>) {
        if (this.pages.isNotEmpty()) generation++
        this.pages = pages
        notifyDataSetChanged()
    }

    override fun getCount() = pages.size

    override fun getItem(position: Int): Fragment {
        val page = pages[position]
        return LiveRankFragment.newInstance(page["rid"] ?: "", page["rankType"] ?: "")
    }

    override fun getPageTitle(position: Int): CharSequence? = pages[position]["rankTypeName"]

    override fun getItemId(position: Int): Long = (generation shl 32) or position.toLong()

    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}
