/*
 * Shows a paged list of the users who follow someone, loading pages from FriendsRepository into a
 * MultiTypeAdapter. actionStart passes a user id and an owner flag. The owner flag chooses the row
 * binder, the repository call, the title and the empty-list text. Pull-to-refresh, the loading
 * layout's start hook and onRestart all reload from page zero, while load-more appends the next
 * page. The pager counter and the items list are shared between these requests and change only
 * when a page arrives.
 */
package com.lormedex.calridex.user.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.UserBean
import com.zenlemex.chatapp.mine.others.FollowerViewBinder
import com.zenlemex.chatapp.mine.others.MyFollowerViewBinder
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.activity_followers.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.UiUtils

class FollowersActivity : BaseMFragmentActivity() {

    private lateinit var repository: FriendsRepository

    private var userId: String? = null
    private var isOwner = false
    private lateinit var adapter: MultiTypeAdapter
    private var items: Items? = null
    /**
     * Index of the next page to request. It is reset to 0 on refresh and incremented after each
     * page arrives, so after two loaded pages a load-more asks for page 2.
     */
    private var pager = 0

    override fun getLayoutRes() = R.layout.activity_followers

    override fun initWidgets() {
        repository = FriendsRepository.getInstance()

        userId = intent.getStringExtra("user_id")
        isOwner = intent.getBooleanExtra("is_owner", false)

        adapter = MultiTypeAdapter()
        // The binder is registered once here, so the owner flag must already be read from the
        // intent.
        if (isOwner) {
            adapter.register(UserBean::class.java, MyFollowerViewBinder(this))
        } else {
            adapter.register(UserBean::class.java, FollowerViewBinder(this, 0))
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        refreshLayout.setEnableLoadmore(true)
        refreshLayout.setOnRefreshListener {
            getFollowers(true)
        }

        refreshLayout.setOnLoadmoreListener {
            getFollowers(false)
        }
    }

    companion object {
        @JvmStatic
        fun actionStart(context: Activity, userId: String, isOwner: Boolean, requestCode: Int) {
            val intent = Intent(context, FollowersActivity::class.java)
            intent.putExtra("user_id", userId)
            intent.putExtra("is_owner", isOwner)
            context.startActivityForResult(intent, requestCode)
        }
    }

    override fun setEventsListeners() {
        rlBack.setOnClickListener {
            finish()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Each return from the stopped state reloads page zero and replaces the rows already
        // shown.
        getFollowers(true)
    }

    private fun getFollowers(isRefresh: Boolean) {
        if (isRefresh) {
            // Only the counter is reset here; the old rows stay on screen until onNext swaps in
            // the new list.
            pager = 0
        }
        val flowable = if (isOwner) {
            repository.fetchFansPage(pager)
        } else {
            repository.fetchFansOfTarget(pager, userId)
        }
        // The error side effect only adjusts the loading and refresh UI; the subscription is tied
        // to ON_DESTROY through AutoDispose.
        flowable.doOnError { t: Throwable? ->
            // loading state 2: show the error page when nothing is displayed yet
            if (items != null) {
                val list = items!!
                // Rows that are already shown are kept on a failed request; the error page appears
                // only when the list is null or empty.
                if (list.size == 0) {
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
        }.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ErrorHandlingObserver<List<UserBean>>() {
                override fun onNext(t: List<UserBean>) {
                    // A refresh, or a load-more while pager is still 0, starts a fresh list, so
                    // items!! is reached only after at least one page has set items. Otherwise the
                    // old rows are copied and the new page is appended.
                    val itms = if (isRefresh || pager == 0) {
                        Items()
                    } else {
                        Items(items!!)
                    }
                    // The counter advances even when the page is empty, so a later load-more asks
                    // for the following page.
                    pager++
                    itms.addAll(t)
                    items = itms

                    setItems(items!!)

                    // Only a refresh sets the loading state or the empty text; an empty load-more
                    // page leaves the current state unchanged.
                    if (isRefresh) {
                        // loading state 1 when the list is empty, 3 when it has content
                        loadingPager.setState(if (items!!.size == 0) 1 else 3)
                        if (items!!.size == 0) {
                            // Any exception while looking up or filling the empty-view text is
                            // swallowed, so the empty state still shows, just without the custom
                            // message.
                            try {
                                val emptyView = loadingPager.emptyView
                                val tvEmpty = emptyView.findViewById<TextView>(R.id.tvEmpty)
                                tvEmpty.text = if (isOwner) {
                                    UiUtils.getString(R.string.user_no_followers)
                                } else {
                                    UiUtils.getString(R.string.others_no_followers)
                                }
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

    fun setItems(items: Items) {
        // The adapter gets the whole list and redraws every row.
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun initData(savedInstanceState: Bundle?) {
        tvTitle.text = if (isOwner) {
            getString(R.string.person_me_fans)
        } else {
            getString(R.string.person_ta_fans)
        }

        // This hook reloads the first page through the same path as pull-to-refresh.
        loadingPager.setOnStartLoadDataListener(object : SuperLoadingLayout.OnStartLoadDataListener {
            override fun onStartLoadData() {
                getFollowers(true)
            }

        })
    }

}
