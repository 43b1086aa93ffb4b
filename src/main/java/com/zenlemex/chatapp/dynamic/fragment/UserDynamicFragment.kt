/*
 * Shows one user's moments as a paged list with pull-to-refresh and load-more, and turns taps on a
 * moment into presenter calls or screen launches. The user id arrives in the arguments that
 * newInstance sets. A DynamicBasePresenter built with this fragment as its view answers through
 * the DynamicListView callbacks. Those callbacks edit the shared items list behind a
 * MultiTypeAdapter, whose single DynamicListBinder draws each moment: onDynamicsLoaded replaces or
 * extends the list, and onDynamicUpdated and onDynamicDeleted change it in place. The binder's
 * video playback follows visibility, pause and view destruction, and those lifecycle calls first
 * check that initWidgets has created the binder.
 */
package com.zenlemex.chatapp.dynamic.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.rong.bean.Banner
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity
import com.zenlemex.chatapp.dynamic.DynamicBasePresenter
import com.zenlemex.chatapp.dynamic.activity.DynamicDetailActivity
import com.zenlemex.chatapp.dynamic.contract.DynamicContract
import com.zenlemex.chatapp.dynamic.interfaces.OnDynamicViewClickListener
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean
import com.zenlemex.chatapp.dynamic.model.MomentLikeBean
import com.zenlemex.chatapp.dynamic.viewbinder.DynamicListBinder
import com.zenlemex.chatapp.friends.PickupHelper
import com.zenlemex.chatapp.friends.model.OtherUserBean
import com.llanyu.yll.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/**
 * The moments of one user, page by page, newest first: like, comment, open a moment or its
 * pictures, greet the user from a moment, delete one's own.
 */
class UserDynamicFragment : BaseKotlinFragment(), OnDynamicViewClickListener, DynamicContract.DynamicListView {

    private lateinit var presenter: DynamicContract.DynamicListPresenter
    private lateinit var adapter: MultiTypeAdapter
    private lateinit var binder: DynamicListBinder
    private lateinit var refreshLayout: SmartRefreshLayout
    private val items = Items()
    private var userId = ""
    /**
     * Last page that loaded successfully; load-more asks for page + 1. It changes only on success,
     * so if page 2 is shown and page 3 fails, the next load-more asks for page 3 again.
     */
    private var page = 0

    override fun getLayoutRes(): Int = R.layout.fragment_dynamic_list

    override fun initMembers() {
        // A missing argument leaves the id empty, and the empty id is still sent with every load.
        userId = arguments?.getString(EXTRA_USER_ID) ?: ""
        presenter = DynamicBasePresenter(this)
    }

    override fun initWidgets() {
        binder = DynamicListBinder(requireActivity(), this, 0)
        adapter = MultiTypeAdapter(items)
        adapter.register(DynamicBean::class.java, binder)
        val recyclerView = mRootView.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        refreshLayout = mRootView.findViewById(R.id.refreshLayout)
    }

    override fun setEventsListeners() {
        // A refresh asks for page 0, which onDynamicsLoaded treats as a replacement of the whole
        // list.
        refreshLayout.setOnRefreshListener { load(0) }
        refreshLayout.setOnLoadmoreListener { load(page + 1) }
    }

    override fun initData(bundle: Bundle?) = load(0)

    private fun load(page: Int) {
        presenter.loadUserDynamics(userId, page, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Fragments in a pager can get this call before their view exists, hence the guard; video
        // may play only while the page is visible and videoStopped is not set.
        if (::binder.isInitialized) binder.setVisibleToUser(isVisibleToUser && !videoStopped, true)
    }

    override fun onPause() {
        super.onPause()
        if (::binder.isInitialized) binder.stopPlay()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (::binder.isInitialized) binder.release()
    }

    override fun getLifecycleOwner(): LifecycleOwner = this

    /**
     * The presenter is built in initMembers, so one handed in here is ignored.
     */
    override fun setPresenter(presenter: DynamicContract.DynamicListPresenter?) = Unit

    override fun onDynamicsLoaded(page: Int, success: Boolean, list: MutableList<DynamicBean>?, err: String?) {
        // Both spinners stop before the success check, so a failed refresh or load-more leaves
        // neither running.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadmore()
        if (!success) return
        // Page 0 clears the old moments first; any later page is appended to them.
        this.page = page
        if (page == 0) items.clear()
        list?.let { items.addAll(it) }
        adapter.notifyDataSetChanged()
        // A page without moments is the last one.
        refreshLayout.setLoadmoreFinished(list.isNullOrEmpty())
        // The empty view follows the whole list, not this page: an empty page 3 after two full
        // pages keeps it hidden.
        mRootView.findViewById<View>(R.id.rlEmptyContainer).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDynamicUpdated(likeBean: MomentLikeBean?) {
        if (likeBean == null) return
        // Every item with the answered moment's id is updated; the cast holds because DynamicBean
        // is the one type registered with the adapter.
        for ((index, item) in items.withIndex()) {
            val bean = item as DynamicBean
            if (bean.id == likeBean.dynamicId) {
                bean.like = likeBean.like == 1
                // The count moves by the server's new state: likeNum 5 with like 1 becomes 6, and
                // with any other value it becomes 4.
                bean.likeNum = bean.likeNum + if (bean.like) 1 else -1
                adapter.notifyItemChanged(index)
            }
        }
    }

    override fun onDynamicDeleted(momentId: Long) {
        // Removes every item with this id and redraws the whole list.
        items.removeAll { (it as DynamicBean).id == momentId }
        adapter.notifyDataSetChanged()
    }

    override fun onUserLoaded(userBean: OtherUserBean?) = Unit

    override fun onCommentDeleted(momentId: Long?, commentId: Long) = Unit

    override fun onBannersLoaded(banners: ArrayList<Banner>?) = Unit

    override fun onLikeClick(bean: DynamicBean?) {
        bean?.let { presenter.likeDynamic(mActivity, it.id, it.like) }
    }

    override fun onCommentClick(bean: DynamicBean?) {
        // The comment tap and the moment tap below open the same detail screen with the same
        // request code, differing only in the two flags.
        bean?.let { DynamicDetailActivity.start(this, it, true, REQUEST_DETAIL, true) }
    }

    override fun onDynamicClick(bean: DynamicBean?) {
        bean?.let { DynamicDetailActivity.start(this, it, false, REQUEST_DETAIL, false) }
    }

    override fun onUserClick(userId: String?) {
        ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", userId).navigation()
    }

    override fun onImageClick(bean: DynamicBean?, imageBean: DynamicImageBean?) {
        val pics = bean?.pics ?: return
        // The browser gets all picture addresses and the tapped picture's position; indexOf gives
        // -1 when imageBean is null or not in the list.
        ImageBrowserActivity.start(mActivity, pics.map { it.imgUrl }, pics.indexOf(imageBean), false)
    }

    override fun onVideoClick(bean: DynamicBean?, view: View) {
        // The binder is told about the video first, then the moment's detail screen opens.
        binder.onEnterVideoPlay(bean ?: return)
        DynamicDetailActivity.start(this, bean, false, REQUEST_DETAIL, false)
    }

    override fun onPickUp(userId: String?, dynamicId: Long) {
        // A null userId sends nothing; the fragment's hashCode goes along as the last argument.
        userId?.let { PickupHelper.pickUp(arrayOf(it), dynamicId, hashCode()) }
    }

    override fun onFollowClick(userId: String?, follow: Boolean) = Unit

    override fun onDeleteDynamic(dynamicBean: DynamicBean?) {
        dynamicBean?.let { presenter.deleteDynamic(it.id) }
    }

    companion object {
        private const val EXTRA_USER_ID = "userId"
        private const val REQUEST_DETAIL = 10

        /** Set by the profile page when its own video plays, so the moments' videos stay still. */
        var videoStopped = false

        fun newInstance(userId: String): UserDynamicFragment {
            val fragment = UserDynamicFragment()
            // The id travels in the arguments so initMembers can read it back after the fragment
            // is recreated.
            fragment.arguments = Bundle().apply { putString(EXTRA_USER_ID, userId) }
            return fragment
        }

        /**
         * Same result as newInstance.
         */
        fun getInstance(userId: String): UserDynamicFragment = newInstance(userId)
    }
}
