package com.zenlemex.chatapp.fragments

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.gj.rong.event.OnInviteItemClickEvent
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.model.FamilyInviteModel
import com.zenlemex.chatapp.widgets.item.FamilyInviteFollowingViewBinder
import com.llanyu.yll.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose.autoDisposable
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.functions.Consumer
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.UiUtils

/**
 * Shows a paged list of FamilyInviteModel entries and posts an event when one is tapped. The
 * entries are followed users when the "isMine" argument is true and fans otherwise.
 */
class FamilyInviteFollowingFragment : BaseKotlinFragment() {

    /**
     * Assigned in initWidgets before any listener that can reach getFollowing is registered, so
     * setItems always finds it initialised.
     */
    private lateinit var adapter: MultiTypeAdapter
    /**
     * Next page number to request. A refresh sets it to 0 and each successful page adds one: a
     * refresh fetches page 0 and leaves 1, the next load-more fetches page 1 and leaves 2.
     */
    private var pager = 0
    /**
     * Null until the first page arrives; both error handlers treat null the same as an empty list.
     */
    private var items: Items? = null
    /**
     * Read once when the fragment is constructed, and checked only on the fans path.
     */
    private val userId: String? = UserInfoConfig.getInstance().id
    /**
     * Set from the "isMine" argument. It picks which repository call getFollowing makes and which
     * empty-list text is shown.
     */
    private var isOwner = false

    companion object {
        /**
         * Stores the flag under "isMine", the key initWidgets reads back; a fragment without
         * arguments falls back to false there.
         */
        fun newInstance(isMine: Boolean): FamilyInviteFollowingFragment {
            val fragment = FamilyInviteFollowingFragment()
            val bundle = Bundle()
            bundle.putBoolean("isMine", isMine)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Wires the list, the pull-to-refresh and load-more callbacks, and the loading pager's start
     * callback, all of which end in getFollowing. Refresh and the pager's start load from page 0,
     * while load-more continues from pager.
     */
    override fun initWidgets() {
        super.initWidgets()
        adapter = MultiTypeAdapter()
        isOwner = arguments?.getBoolean("isMine") ?: false
        // Each FamilyInviteModel row is bound by FamilyInviteFollowingViewBinder, which gets the
        // host activity as a BaseMFragmentActivity and a click callback routed to onItemClick.
        adapter.register(
            FamilyInviteModel::class.java,
            FamilyInviteFollowingViewBinder(activity as BaseMFragmentActivity) {
                onItemClick(it)
            }
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
            adapter
        // With load-more enabled, reaching the end of the list calls getFollowing(false).
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getFollowing(true)
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener(object :
            OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                getFollowing(false)
            }
        })

        requireView()
            .findViewById<SuperLoadingLayout>(R.id.loadingPager)
            .setOnStartLoadDataListener(object : SuperLoadingLayout.OnStartLoadDataListener {
                override fun onStartLoadData() {
                    getFollowing(true)
                }

            })
    }

    private fun onItemClick(model: FamilyInviteModel) {
        // Hands the tapped user's uid, nickname and headPic to EventBus subscribers; the fragment
        // itself does nothing else with the tap.
        EventBus.getDefault().post(OnInviteItemClickEvent(model.uid, model.nickname, model.headPic))
    }


    /**
     * Fetches one page for the current mode and merges it into items. The two branches differ only
     * in the call: followed users come from fetchAttentionUsers(pager, 1), fans from
     * fetchFansPage(pager).
     */
    private fun getFollowing(isRefresh: Boolean) {
        // Reset before the guard below, so a refresh that returns early still leaves pager at 0.
        if (isRefresh) pager = 0
        // Only the fans path needs a user id; the owner path runs without one.
        if (!isOwner && (userId == null || userId.isEmpty())) return

        if (isOwner) {
            FriendsRepository.getInstance()
                .fetchAttentionUsers(pager, 1)
                .doOnError(object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        if (items != null) {
                            if (items!!.isEmpty())
                                requireView()
                                    .findViewById<SuperLoadingLayout>(R.id.loadingPager)
                                    .setState(2)
                        } else {
                            requireView()
                                .findViewById<SuperLoadingLayout>(R.id.loadingPager)
                                .setState(2)
                        }
                        if (isRefresh) {
                            requireView()
                                .findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .finishRefresh()
                        } else
                            requireView()
                                .findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .finishLoadmore()
                    }
                })
                .`as`(autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ErrorHandlingObserver<List<FamilyInviteModel>>() {
                    override fun onNext(t: List<FamilyInviteModel>) {
                        handleResult(t)
                    }

                    // A refresh or page 0 starts a fresh Items; otherwise the current list is
                    // copied and appended to. Example: 20 rows shown and a load-more returning 10
                    // gives a new Items of 30, and pager goes from 1 to 2.
                    private fun handleResult(list: List<FamilyInviteModel>) {
                        // Loading a further page keeps the items already shown
                        items = if (isRefresh || pager == 0) Items() else Items(items!!)

                        // pager advances only on success, so a failed load-more requests the same
                        // page again next time.
                        pager++
                        items!!.addAll(list)

                        // The adapter always receives the newly built Items object rather than the
                        // one it already holds.
                        setItems(items!!)
                        // After a refresh, state 3 is set when rows exist and 1 when the list is
                        // empty; a load-more leaves the loading pager's state as it was.
                        if (isRefresh) {
                            requireView()
                                .findViewById<SuperLoadingLayout>(R.id.loadingPager)
                                .setState(if (items!!.size != 0) 3 else 1)
                            if (items!!.size == 0)
                                // In this branch isOwner is always true, so the text is
                                // user_no_following. Any exception while finding the view is
                                // swallowed, and finishRefresh still runs afterwards.
                                try {
                                    val tvEmpty: TextView =
                                        requireView()
                                            .findViewById<SuperLoadingLayout>(R.id.loadingPager)
                                            .emptyView
                                            .findViewById(R.id.tvEmpty)

                                    tvEmpty.text =
                                        UiUtils.getString(if (isOwner) R.string.user_no_following else R.string.user_no_followers)
                                } catch (ignored: Exception) {
                                }
                            requireView()
                                .findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .finishRefresh()
                        } else
                            requireView()
                                .findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .finishLoadmore(0)
                    }
                })
        } else {
            // Fans branch, reached only when isOwner is false and userId is non-empty; its
            // handlers do the same work as the owner branch.
            FriendsRepository.getInstance()
                .fetchFansPage(pager)
                .doOnError(object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        if (items != null) {
                            if (items!!.isEmpty())
                                requireView().findViewById<SuperLoadingLayout>(R.id.loadingPager)
                                    .setState(2)
                        } else {
                            requireView()
                                .findViewById<SuperLoadingLayout>(R.id.loadingPager)
                                .setState(2)
                        }
                        if (isRefresh) {
                            requireView()
                                .findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .finishRefresh()
                        } else
                            requireView()
                                .findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .finishLoadmore()
                    }
                })
                .`as`(autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ErrorHandlingObserver<List<FamilyInviteModel>>() {
                    override fun onNext(t: List<FamilyInviteModel>) {
                        handleResult(t)
                    }

                    private fun handleResult(list: List<FamilyInviteModel>) {
                        // Loading a further page keeps the items already shown
                        items = if (isRefresh || pager == 0) Items() else Items(items!!)

                        pager++
                        items!!.addAll(list)

                        setItems(items!!)
                        if (isRefresh) {
                            requireView()
                                .findViewById<SuperLoadingLayout>(R.id.loadingPager)
                                .setState(if (items!!.size != 0) 3 else 1)
                            // Here isOwner is always false, so the empty text is
                            // user_no_followers.
                            if (items!!.size == 0)
                                try {
                                    val tvEmpty: TextView = requireView().findViewById<SuperLoadingLayout>(
                                        R.id.loadingPager
                                    ).emptyView.findViewById(R.id.tvEmpty)

                                    tvEmpty.text =
                                        UiUtils.getString(if (isOwner) R.string.user_no_following else R.string.user_no_followers)
                                } catch (ignored: Exception) {
                                }
                            requireView()
                                .findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .finishRefresh()
                        } else
                            requireView()
                                .findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .finishLoadmore(0)
                    }
                })
        }
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every visible row rebinds, even
     * after a load-more that only appended.
     */
    private fun setItems(items: Items) {
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    /**
     * The layout must contain recyclerView, refreshLayout and loadingPager, because initWidgets
     * and getFollowing look each of them up through requireView().
     */
    override fun getLayoutRes(): Int {
        return R.layout.fragment_following
    }
}
