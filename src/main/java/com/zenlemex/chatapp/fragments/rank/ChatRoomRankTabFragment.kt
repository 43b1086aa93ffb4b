/*
 * Shows a rank screen as swipeable pages with a tab strip, for one rank type and an optional room.
 * newInstance stores the type and room id in the arguments. initData reads them back, builds the
 * pager adapter, links the tabs and selects the first page. Each time the fragment becomes
 * visible, update passes the same values to the adapter. update relies on initData having created
 * mAdapter first.
 */
package com.zenlemex.chatapp.fragments.rank

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.gj.basemodule.base.BaseKotlinFragment
import com.zenlemex.chatapp.adapter.ChatRoomRankDWAPagerAdapter
import com.zenlemex.chatapp.ui.RankTabLayout2
import com.llanyu.yll.R

open class ChatRoomRankTabFragment : BaseKotlinFragment() {

    companion object {

        private const val RANK_TAB = "rank_tab"
        private const val ROOMID = "roomId"

        /**
         * roomId may be null; both values are stored under the keys that initData reads back.
         */
        fun newInstance(type: String, roomId: String?): ChatRoomRankTabFragment {
            val fragment = ChatRoomRankTabFragment()
            val bundle = Bundle()
            bundle.putString(RANK_TAB, type)
            bundle.putString(ROOMID, roomId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var nameType: String? = null//榜单类型

    private var roomId:String?=null

    protected var mAdapter: ChatRoomRankDWAPagerAdapter? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_rank_normal
    }


    override fun initWidgets() {
    }


    override fun initData(bundle: Bundle?) {
        val arg = arguments

        if (arg != null) {
            nameType = arg.getString(RANK_TAB)
            roomId=arg.getString(ROOMID)
            // The adapter uses childFragmentManager, so the page fragments belong to this fragment
            // rather than to the activity.
            mAdapter = ChatRoomRankDWAPagerAdapter(childFragmentManager)

            requireView().findViewById<ViewPager>(R.id.rank_viewPager).adapter=mAdapter
            // The tab strip is linked only after the adapter is attached on the line above.
            requireView().findViewById<RankTabLayout2>(R.id.llTab).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.rank_viewPager))
            requireView().findViewById<ViewPager>(R.id.rank_viewPager).setCurrentItem(0)
        }
    }

    /**
     * Refreshes on every visible event, reusing the type and room id read once in initData.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        update(nameType,roomId)
    }

    /**
     * 刷新榜单数据
     */
    protected fun update(nameType: String?,roomId:String?) {
        // Throws if initData did not create the adapter, which happens when the fragment has no
        // arguments.
        mAdapter!!.refreshFragments(nameType,roomId)
        // Keeps up to three pages on each side of the current one alive, so nearby ranks are not
        // rebuilt when the user swipes.
        requireView().findViewById<ViewPager>(R.id.rank_viewPager)
            .offscreenPageLimit = 3
    }


    override fun setEventsListeners() {
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
