/*
 * Shows a paged list of a chat room's members, either to browse them or to pick one to @ and hand
 * back to the calling fragment. startAction passes the room id and mode as extras, initData reads
 * them and asks for page 0, and getMember fetches each page from RoomRepository. onMembersLoaded
 * then replaces or extends the adapter's list and updates the refresh indicators and empty view.
 * The currentPage field is shared by the refresh and load-more listeners and the request
 * callbacks. A row click either returns the member as the activity result or opens that user's
 * profile.
 */
package com.gj.rong.room

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.rong.R
import com.gj.rong.room.itembinder.RoomOnlineBinder
import com.gj.rong.room.model.RoomMember
import com.gj.rong.utils.RoomMemberFilter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.UiUtils

class RoomOnlineActivity : BaseMFragmentActivity(), AdapterView.OnItemClickListener {
    companion object {
        const val TYPE_ONLINE_MEMBER = 1 // 在线成员
        const val TYPE_SELECT_AT_MEMBER = 2 // 选择@的成员
        const val RESULT_DATA = "result_key_data"

        /**
         * The caller gets the picked member in its onActivityResult under requestCode, read from
         * the RESULT_DATA extra.
         */
        fun startAction(fragment: Fragment, roomId: String, type: Int, requestCode: Int) {
            val context = fragment.context
            val intent = Intent(context, RoomOnlineActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("roomId", roomId)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    private var roomId: String? = null
    private lateinit var adapter: MultiTypeAdapter
    /**
     * Index of the most recently requested page. Pull-to-refresh resets it to 0, and each
     * load-more raises it by one.
     */
    private var currentPage    = 0
    private var type           = TYPE_ONLINE_MEMBER

    override fun setEventsListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { v: View? -> finish() }
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh reloads from the first page, and onMembersLoaded replaces the whole
                // list when the page is 0.
                currentPage = 0
                getMember(currentPage)
            }
        })
        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request. If the request fails, onError moves it
                // back.
                currentPage++
                getMember(currentPage)
            }
        })
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_room_online
    }

    override fun initData(savedInstanceState: Bundle?) {
        // If no type extra was given, the screen defaults to plain online-member browsing.
        type = intent.getIntExtra("type", TYPE_ONLINE_MEMBER)
        roomId = intent.getStringExtra("roomId")
        if (type == TYPE_SELECT_AT_MEMBER) {
            findViewById<TextView>(R.id.tvTitle).setText(R.string.select_at_user)
        } else {
            findViewById<TextView>(R.id.tvTitle).setText(R.string.online_member_list)
        }

        // Bailing out here means getMember is never reached with a null or empty room id, so the
        // roomId!! below does not throw.
        if (roomId.isNullOrEmpty()) {
            UiUtils.showToastRes(R.string.room_not_exist)
            finish()
        }else{
            getMember(currentPage)
        }

    }

    override fun initWidgets() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this)
        adapter = MultiTypeAdapter()
        adapter.register(RoomMember::class.java, RoomOnlineBinder(this))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * 获取在线成员
     */
    private fun getMember(page: Int) {
        RoomRepository.getInstance()
            .getOnLineMember(roomId!!,type, page)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ErrorHandlingObserver<List<RoomMember>>(){
                override fun onNext(members: List<RoomMember>) {
                   onMembersLoaded(members,page)
                }

                // On failure the refresh and load-more indicators are still ended, so the list
                // does not stay stuck loading; a failed load-more page is rolled back so it is retried.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // The rollback applies only when no newer request has moved currentPage on.
                    // For example, if page 2 fails while currentPage is 2, it becomes 1 and the
                    // next load-more asks for page 2 again.
                    if (page > 0 && page == currentPage) currentPage--
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
                }
            })
    }

    private fun onMembersLoaded(members: List<RoomMember>, page: Int) {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()//结束加载刷新
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
        // Page 0 replaces the list outright, while later pages are appended to the items already
        // shown.
        if (page == 0) {
            adapter.items = members
        } else {
            val items =
                adapter.items as MutableList<RoomMember>
            items.addAll(members)
            // Appended pages run through the shared filter with isFilter switched off before the
            // merged list is shown.
            adapter.items = filter.apply { isFilter = false }.filter(items)
        }
        adapter.notifyDataSetChanged()//刷新显示改变
          // 空的时候才显示
        findViewById<ConstraintLayout>(R.id.viewEmpty).visibility =
            if (adapter.itemCount > 0) View.GONE else View.VISIBLE
        // An empty page disables further load-more, and any non-empty page turns it back on.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setLoadmoreFinished(members.isEmpty()) //是否禁止掉加载更多的功能

    }

    /**
     * Both branches first check the position against the list size, so a click on a stale position
     * does nothing.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (type == TYPE_SELECT_AT_MEMBER) {
            if (adapter.items.size > position) {
                val member = adapter.items[position] as RoomMember
                val resultData = Intent()
                // The member is stored as an intent extra, so RoomMember must be Parcelable or
                // Serializable.
                resultData.putExtra(RESULT_DATA, member)
                setResult(Activity.RESULT_OK, resultData)
                finish()
            }
        } else {
            if (adapter.items.size > position) {
                val member = adapter.items[position] as RoomMember
                // Outside the @ mode, a click opens the member's profile screen by route, passing
                // their uid.
                ARouter.getInstance().build("/chat/OtherInfoActivity")
                    .withString("USER_ID", member.uid).navigation()
            }
        }
    }

    /**
     * The filter is created on the first load-more and then reused for every later page.
     */
    private val filter by lazy { RoomMemberFilter() }

}
