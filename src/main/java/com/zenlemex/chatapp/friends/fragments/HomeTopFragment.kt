package com.zenlemex.chatapp.friends.fragments

import android.view.View
import android.widget.GridView
import androidx.lifecycle.ViewModelProvider
import com.gj.basemodule.base.BaseKotlinFragment
import com.zenlemex.chatapp.friends.model.HomeTopViewModel
import com.zenlemex.chatapp.friends.viewbinder.RecommendUserAdpater
import com.llanyu.yll.R

/**
 * The panel above the make-friends lists: the users recommended to the signed-in user. Its host
 * asks for them each time its tab is selected; while the tab is away the panel is hidden.
 */
class HomeTopFragment : BaseKotlinFragment() {

    private val viewModel by lazy { ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(HomeTopViewModel::class.java) }

    override fun getLayoutRes(): Int = R.layout.fragment_home_top

    override fun initData(bundle: android.os.Bundle?) {
        viewModel.recommendUserList.observe(viewLifecycleOwner) { users ->
            val grid = mRootView.findViewById<GridView>(R.id.gvRecommend)
            grid.adapter = RecommendUserAdpater(mActivity, users)
            mRootView.visibility = if (users.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    fun onTabSelect() {
        viewModel.getRecommendUser()
    }

    override fun onTabUnselect() {
        mRootView?.visibility = View.GONE
    }
}
