package com.zenlemex.chatapp.friends.fragments

import android.os.Bundle
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.listener.OnUpdateListener
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.friends.OnRefreshListener
import com.llanyu.yll.R

/**
 * The discover page of the make-friends tab: the list of active users (tab 1 of the business
 * tabs) under one refresh. Visibility and refreshes of this page are handed on to the list.
 */
class HomeFragment : BaseKotlinFragment(), OnRefreshListener {

    /** Whether a refresh of the list is running. */
    var isRefreshing = false
        private set

    override fun getLayoutRes(): Int = R.layout.fragment_home

    override fun initWidgets() {
        if (childFragmentManager.findFragmentById(R.id.frameContainer) == null) {
            FragmentUtils.addFragment(childFragmentManager, FriendInternalFragment(this, ACTIVE_TAB), R.id.frameContainer)
        }
    }

    override fun initData(bundle: Bundle?) = Unit

    override fun onRefreshStart() {
        isRefreshing = true
    }

    override fun onRefreshEnd() {
        isRefreshing = false
    }

    override fun onVisible() {
        dispatch(HomeVisibleAction)
    }

    override fun onInvisible() {
        dispatch(HomeInvisibleAction)
    }

    override fun onRefresh() {
        dispatch(HomeRefreshAction)
    }

    private fun dispatch(action: (OnUpdateListener) -> Unit) {
        if (!isAdded) return
        childFragmentManager.fragments.filterIsInstance<OnUpdateListener>().forEach(action)
    }

    companion object {
        private const val ACTIVE_TAB = 1
    }
}
