/*
 * Loads the followed users page by page into a RecyclerView. initWidgets reads the arguments,
 * registers a row binder chosen by the owner flag, and wires pull-to-refresh, load-more and the
 * loading pager to getFollowing. getFollowing asks FriendsRepository for one page, then either
 * replaces or extends the shared items list and advances pager. Because pager and items carry
 * state between calls, a refresh has to reset pager to 0 before a later load-more continues from
 * it.
 */
package com.zenlemex.chatapp.mine.others

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.UserBean
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.fragment_following.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.UiUtils

/**
 * TA的关注 我的关注
 */
class FollowingFragment : BaseKotlinFragment() {
    private lateinit var adapter: MultiTypeAdapter
    private var userId: String? = null
    private var isOwner: Boolean = false
    private var pager = 0
    private var items: Items? = null
    private var position = 0

    override fun getLayoutRes(): Int {
        return R.layout.fragment_following
    }

    override fun initWidgets() {
        super.initWidgets()
        adapter = MultiTypeAdapter()
        isOwner = arguments?.getBoolean("isMine") ?: false
        // "0" is used only when the argument is absent; an empty string from the activity is kept
        // and blocks loading in getFollowing.
        userId = arguments?.getString("userId") ?: "0"
        position = arguments?.getInt("position") ?: 0

        if (isOwner) {
            // The binder and both repository calls receive position + 1, so the default position 0
            // is sent as 1. The owner's binder can call back to reload the list from page 0.
            adapter.register(UserBean::class.java, MyFollowingViewBinder((activity as BaseMFragmentActivity), position + 1).apply {
                setRefreshEvent(object : RefreshDataEvent {
                    override fun onRefresh() {
                        reloadData()
                    }
                })
            })
        } else {
            adapter.register(UserBean::class.java, FollowerViewBinder((activity as BaseMFragmentActivity), position + 1))
        }

        recyclerView.run {
            layoutManager = LinearLayoutManager(this@FollowingFragment.context)
            adapter = this@FollowingFragment.adapter
        }
        refreshLayout.isEnableLoadmore = true

        refreshLayout.setOnRefreshListener {
            getFollowing(true)
        }
        refreshLayout.setOnLoadmoreListener {
            getFollowing(false)
        }
        loadingPager.setOnStartLoadDataListener {
            getFollowing(true)
        }

    }

    private fun getFollowing(isRefresh: Boolean) {
        if (isRefresh) {
            pager = 0
        }
        if (isOwner.not()) {
            // Another user's list needs an id, so with a null or empty id nothing is requested.
            if (userId.isNullOrEmpty()) return
        }

        val observable = if (isOwner) FriendsRepository.getInstance().fetchAttentionUsers(pager, position + 1) else FriendsRepository.getInstance().fetchTargetUsers(pager, userId, position + 1)
        // The loading pager gets state 2 only when nothing is shown yet, so an existing list stays
        // visible after a failed load-more. The matching refresh or load-more indicator is stopped
        // either way, and the subscription is disposed at the fragment's ON_DESTROY.
        val scoped = observable.doOnError {
            if (items != null) {
                if (items!!.isEmpty()) {
                    loadingPager.setState(2)
                }
            } else {
                loadingPager.setState(2)
            }

            if (isRefresh) {
                refreshLayout.finishRefresh()
            } else {
                refreshLayout.finishLoadmore()
            }
        }.`as`(AutoDispose.autoDisposable<List<UserBean>>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))

        scoped.subscribe(object : ErrorHandlingObserver<List<UserBean>>() {
            override fun onNext(t: List<UserBean>) {
                // A refresh or the first page starts a new list, while later pages copy the
                // previous list and append to it, so the adapter receives a fresh Items each time.
                val items = if (isRefresh || pager == 0) Items() else Items(this@FollowingFragment.items!!)
                // pager counts the pages already loaded: a refresh requests page 0 and sets pager
                // to 1, so the next load-more asks for page 1.
                pager++
                items.addAll(t)
                this@FollowingFragment.items = items
                setItems(items)
                if (isRefresh) {
                    loadingPager.setState(if (items.size == 0) 1 else 3)

                    if (items.size == 0) {
                        // Failures while finding or setting the empty-view text are ignored, so
                        // the refresh still finishes.
                        try {
                            val tvEmpty = loadingPager.emptyView.findViewById<TextView>(R.id.tvEmpty)
                            tvEmpty.text = UiUtils.getString(if (isOwner) R.string.user_no_following else R.string.others_no_following)
                        } catch (e: Exception) {
                        }
                    }

                    refreshLayout.finishRefresh()
                } else {
                    refreshLayout.finishLoadmore(0)
                }
            }
        })
    }

    private fun setItems(items: Items) {
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    fun reloadData() {
        getFollowing(true)
    }

    companion object {
        fun newInstance(isMine: Boolean, userId: String, position: Int): FollowingFragment {
            val fragment = FollowingFragment()
            Bundle().run {
                putBoolean("isMine", isMine)
                putString("userId", userId)
                putInt("position", position)
                fragment.arguments = this
            }
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
