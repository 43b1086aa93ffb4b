/*
 * A tapped result opens the user page through an ARouter route, with the result's uid as the
 * USER_ID extra. The go button runs search with the trimmed field text. search fetches matches
 * from FriendsRepository and swaps them into the adapter, then shows the empty-state text when
 * nothing matched. The views are lateinit and assigned in initViews, so that method must run
 * before any tap reaches search.
 */
package com.zenlemex.chatapp.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.base.BaseMvpFragment
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.model.FriendSearchModel
import com.zenlemex.chatapp.widgets.item.FriendSearchItemBinder
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.UiUtils

/**
 * The search tab of the friend page: finds users by their id and opens a found user's profile.
 */
class FriendSearchFragment : BaseMvpFragment() {

    companion object {
        fun newInstance() = FriendSearchFragment()
    }

    private val adapter = MultiTypeAdapter()
    private lateinit var etSearch: EditText
    private lateinit var tvEmpty: TextView

    override fun getLayoutId() = R.layout.fragment_friend_search

    override fun initViews() {
        etSearch = mRootView.findViewById(R.id.etFriendSearch)
        tvEmpty = mRootView.findViewById(R.id.tvFriendSearchEmpty)
        // The binder's lambda receives the tapped FriendSearchModel; only its uid is passed on to
        // the profile page.
        adapter.register(FriendSearchModel::class.java, FriendSearchItemBinder {
            ARouter.getInstance().build("/chat/OtherInfoActivity")
                .withString("USER_ID", it.uid).navigation()
        })
        val recyclerView = mRootView.findViewById<RecyclerView>(R.id.rvFriendSearch)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun initListeners() {
        mRootView.findViewById<View>(R.id.tvFriendSearchGo).setOnClickListener {
            if (UiUtils.isRapidCall()) return@setOnClickListener
            // Trimming means input of only spaces becomes empty and gets the empty-input toast
            // instead of a request.
            search(etSearch.text.toString().trim())
        }
    }

    override fun initData(arguments: Bundle?) {
    }

    private fun search(id: String) {
        if (TextUtils.isEmpty(id)) {
            UiUtils.showToast(R.string.friend_search_input_empty)
            return
        }
        // The subscription is disposed at this fragment's ON_DESTROY, so an answer that arrives
        // later never touches the views. Only onNext is overridden here, so nothing here changes
        // the list when the search fails.
        FriendsRepository.getInstance().searchFriends(id)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ErrorHandlingObserver<List<FriendSearchModel>>() {
                override fun onNext(list: List<FriendSearchModel>) {
                    // Each search replaces the whole list rather than appending to it; with no
                    // diffing, the full data set is redrawn.
                    adapter.items = list
                    adapter.notifyDataSetChanged()
                    // For example, a search that returns zero users leaves the list blank and
                    // shows the empty text, and any match hides that text again.
                    tvEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                }
            })
    }
}
