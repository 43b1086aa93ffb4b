/*
 * Shows another user's album as a four-column grid with pull-to-refresh and load-more paging, and
 * opens an image browser when a picture is tapped. The user id travels through the arguments
 * Bundle written by newInstance and read back in initData. onViewCreated builds the adapter and
 * wires the refresh, load-more and loading-pager listeners, each of which calls getData. getData
 * fetches one page from MatchRepository, keeps the page counter and the accumulated list in
 * fields, and hands the list to the adapter through setItems.
 */
package com.zenlemex.chatapp.match.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity
import com.lormedex.calridex.ui.widget.recyclerview.GridItemDecoration
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.zenlemex.chatapp.friends.otheruser.fragment.OtherUserBaseFragment
import com.zenlemex.chatapp.match.repository.MatchRepository
import com.zenlemex.chatapp.match.widget.GalleryItemBinder
import com.llanyu.yll.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.UiUtils

class OthersGalleryFragment : OtherUserBaseFragment() {
    /**
     * Null when the arguments lack the key; it is passed on to fetchAlbumList as it is.
     */
    private var mUid: String? = null

    /**
     * Every album entry loaded so far, across all pages; it stays null until the first successful
     * load.
     */
    private var items: Items? = null

    private lateinit var mAdapter: MultiTypeAdapter

    override fun initData(bundle: Bundle) {
        mUid = bundle.getString(GALLERY_UID)
    }

    override fun getLayoutRes(): Int {
        return R.layout.other_gallery_fragment
    }

    override fun initMembers() {

    }

    override fun initWidgets() {

    }

    override fun setEventsListeners() {

    }


    /**
     * The next page to request: refresh resets it to 1, and each successful response adds 1.
     */
    private var page = 1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter = MultiTypeAdapter()
        // Tapping a cell calls go2GalleryUI with that cell's adapter position.
        mAdapter.register(AlbumBean::class.java, GalleryItemBinder(mActivity, this::go2GalleryUI))
        val layoutManager = GridLayoutManager(mActivity, 4)
        val space: Int = UiUtils.dpToPx(3)
        // The span count of 4 matches the GridLayoutManager, and the gap is 3dp converted to
        // pixels.
        val itemDecoration = GridItemDecoration(4, space, true)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            this.layoutManager = layoutManager
            this.addItemDecoration(itemDecoration)
            adapter = mAdapter
        }
        // Pull-down reloads from page 1, while pull-up asks for the current page and appends it to
        // the list.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            setEnableLoadmore(true)
            setOnRefreshListener {
                getData(true)
            }
            setOnLoadmoreListener {
                getData(false)
            }
        }
        val loadingLayout = requireView().findViewById<SuperLoadingLayout>(R.id.loadingPager)
        // Nothing else starts the first load: the grid stays empty until the loading pager fires
        // this listener, and its retry also comes through here.
        loadingLayout.setOnStartLoadDataListener(object : SuperLoadingLayout.OnStartLoadDataListener {
            override fun onStartLoadData() {
                getData(true)
            }
        })
    }

    private fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        }
        // The subscription is disposed at ON_DESTROY, so no response reaches this fragment's views
        // after that point.
        MatchRepository.getInstance().fetchAlbumList(mUid, page)
                .doOnError {
                    // nothing loaded yet: show the loading pager's error state
                    if (items.isNullOrEmpty()) {
                        requireView().findViewById<SuperLoadingLayout>(R.id.loadingPager).setState(2)
                    }
                    // The spinner that matches the request type is stopped, even when a list is
                    // already on screen.
                    if (isRefresh)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    else requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
                }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ErrorHandlingObserver<List<AlbumBean>>() {
                    override fun onNext(strings: List<AlbumBean>) {
                        // The `items!!` in the else branch reads the field, not this local val. A
                        // refresh or a first page starts a fresh list; otherwise the old list is
                        // copied and the new page is appended. For example, a refresh loads page 1
                        // and moves page to 2, then a load-more fetches page 2, copies the list,
                        // appends to it and moves page to 3.
                        val items = if (isRefresh || page == 1)
                            Items()
                        else
                            Items(items!!)
                        page += 1
                        items.addAll(strings)
                        this@OthersGalleryFragment.items = items
                        setItems(items)
                        if (isRefresh) {
                            // The pager gets state 1 when the list is empty, and then its empty
                            // view gets this screen's own message; a non-empty list gets state 3.
                            requireView().findViewById<SuperLoadingLayout>(R.id.loadingPager).setState(if (this@OthersGalleryFragment.items!!.size == 0) 1 else 3)
                            if (this@OthersGalleryFragment.items!!.size == 0) {
                                val view = requireView().findViewById<SuperLoadingLayout>(R.id.loadingPager).getEmptyView().findViewById<TextView>(R.id.tvEmpty)
                                view.setText(UiUtils.getString(R.string.one_v_one_other_album_empty))
                            }
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        } else {
                            // Load-more finishes with a delay of 0 and leaves the pager state as
                            // it is.
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore(0)
                        }
                    }
                })
    }

    /**
     * The whole adapter list is replaced and redrawn, with no per-item change notifications.
     */
    fun setItems(items: Items) {
        mAdapter.items = items
        mAdapter.notifyDataSetChanged()
    }

    //进入相册预览页
    private fun go2GalleryUI(position: Int) {
        if (UiUtils.isRapidCall()) return
        val intent = Intent(mActivity, ImageBrowserActivity::class.java)
        val urls = ArrayList<String>()
        (mAdapter.items as List<AlbumBean>).forEach {
            if (!TextUtils.isEmpty(it.url)) {
                val thumbUrl = it.url!!
                if (thumbUrl.indexOf("://") == -1) {
                    urls.add("file://$thumbUrl")
                } else {
                    urls.add(thumbUrl)
                }
            }
        }
        intent.putExtra("image_url", urls)
        // The browser list skips the empty-url entries, so the tapped position is shifted down by
        // the number of those that come before it. For example, position 3 with one empty url
        // among items 0 to 2 opens the browser at index 2.
        val showPosition = position - (mAdapter.items as List<AlbumBean>).take(position).count { TextUtils.isEmpty(it.url) }
        intent.putExtra("init_show_position", showPosition)
        intent.putExtra(ImageBrowserActivity.EXTRA_SHOW_DELETE, false)
        startActivityForResult(intent, 102)
    }

    companion object {

        private const val GALLERY_UID = "gallery_uid"

        /**
         * Stores uid under the same key that initData reads, so this fragment should be created
         * through this method.
         */
        fun newInstance(uid: String): OthersGalleryFragment {
            val fragment = OthersGalleryFragment()
            val bundle = Bundle()
            bundle.putString(GALLERY_UID, uid)
            fragment.arguments = bundle
            return fragment
        }
    }
}
