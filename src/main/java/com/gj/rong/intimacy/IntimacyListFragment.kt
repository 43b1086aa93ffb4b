/*
 * Shows the intimacy relation list in a RecyclerView backed by a MultiTypeAdapter, where
 * IntimacyItemBinder draws each RongModel row and pull-to-refresh and load-more both call
 * IntimacyListViewModel.load. The fragment subscribes to the view model's Rx streams for the
 * loading state, whole item lists and single-position change events. It also observes LiveData for
 * chat permission results and for the latest unread position. An activity-scoped MessageViewModel
 * is observed too, so ignore-all, delete-all and single delete actions raised elsewhere in the
 * activity reach this list's view model. A row tap opens a conversation, and the binder's second
 * callback opens a dialog to cancel the intimacy.
 */
package com.gj.rong.intimacy

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.orhanobut.logger.Logger
import com.lormedex.calridex.common.RxSchedulers
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.BeautyListDialog
import com.gj.basemodule.ui.dialog.BeautyListItem
import com.gj.basemodule.ui.dialog.ConfirmDialog
import com.gj.rong.R
import com.gj.rong.activity.ChatSquareActivity
import com.gj.rong.activity.RongConversationActivity
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.Changer
import com.gj.rong.conversations.OnConversationItemClickListener
import com.gj.rong.conversations.viewmodel.MessageViewModel
import com.gj.rong.room.RoomChatActivity
import com.gj.rong.room.model.RoomFamilyData
import com.gj.rong.widget.TopSmoothScroller
import com.zenlemex.login.model.MFConfig
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_conversation_list_intimacy.*
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.rx.ResultTransformer as NormalSchedulerTransformer
import tv.zenlemex.core.util.UiUtils

/**
 * 亲密关系列表
 */
class IntimacyListFragment : BaseKotlinFragment() {

    /**
     * Item ids that showManagerDialog compares against the chosen BeautyListItem.id to pick an
     * action.
     */
    companion object {

        private const val TYPE_DELETE_MSG = 1  // 删除消息
        private const val TYPE_IGNORE_ALL_MSG = 2  // 忽略全部
        private const val TYPE_SET_TOP_MSG = 3  // 设为置顶
        private const val TYPE_CANCEL_TOP_MSG = 4  // 取消置顶
        private const val TYPE_DELETE_ALL = 5  // 删除所有消息
        private const val TYPE_CANCEL_CLOSE_FRIEND = 9  // 取消亲密关系

        /**
         * Bundle key under which newInstance stores the optional RongModel argument.
         */
        private const val ANCHOR_RONG_MODEL = "extra_anchor"

        /**
         * JvmStatic and JvmOverloads let Java call newInstance() with or without a model; a null
         * model is still put into the bundle, so the key is always present.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(rongModel: RongModel? = null): IntimacyListFragment {
            val fragment = IntimacyListFragment()
            val bundle = Bundle()
            bundle.putParcelable(ANCHOR_RONG_MODEL, rongModel)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Scoped to the hosting activity, so it is the same MessageViewModel instance that other
     * fragments of that activity get; requireActivity means the first access must happen while
     * attached.
     */
    private val actViewModel: MessageViewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory())[MessageViewModel::class.java]
    }

    /**
     * Scoped to this fragment, so the list state lives in the fragment's own ViewModelStore, apart
     * from the activity-level model.
     */
    private val viewModel: IntimacyListViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[IntimacyListViewModel::class.java]
    }

    /**
     * Set in initMembers; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: MultiTypeAdapter

    /**
     * When set through setOnItemClickListener, this takes over from the default navigation in
     * toConversationActivity.
     */
    private var itemClickListener: OnConversationItemClickListener? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_conversation_list_intimacy
    }

    override fun initMembers() {
        adapter = MultiTypeAdapter()
        // The binder gets two callbacks: the first routes to checkChatPermission and the second to
        // showManagerDialog.
        adapter.register(RongModel::class.java, IntimacyItemBinder(this::checkChatPermission, this::showManagerDialog))
    }

    override fun initWidgets() {
        recycleView.layoutManager = LinearLayoutManager(requireContext())
        recycleView.adapter = adapter
        recycleView.itemAnimator = null  // remove animation on item changed
        // Tells RecyclerView that item changes do not alter its own size, so it can skip relayout
        // of itself on adapter updates.
        recycleView.setHasFixedSize(true)
        // The empty-state text has the intimacy value from MFConfig formatted into the string
        // resource.
        tvEmpty.text = UiUtils.getFormattedString(R.string.im_conversation_intimacy_empty_data, MFConfig.getInstance().intimacySet)
    }

    override fun setEventsListeners() {
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                // true marks a refresh, which the items subscriber in initData uses to finish the
                // refresh rather than the load-more footer.
                viewModel.load(true)
            }
        })
        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                viewModel.load(false)
            }
        })
    }

    /**
     * true hides the loading overlay and false shows it; this subscription is disposed at the
     * lifecycle event opposite to the one current when it was made.
     */
    override fun initData(bundle: Bundle?) {
        viewModel.initialIntimacySuccess
                .compose(NormalSchedulerTransformer())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(Consumer { success ->
                    Logger.t(TAG).d("状态 --> $success")
                    vLoadingLayout.visibility = if (success) View.GONE else View.VISIBLE
                })
        viewModel.initialIntimacy()

        // Each emission replaces the adapter's whole list and redraws it; this subscription is
        // tied to ON_DESTROY explicitly.
        viewModel.items
                .observeOn(RxSchedulers.ui)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Consumer { data ->
                    adapter.items = data.items
                    adapter.notifyDataSetChanged()
                    Logger.d("给 Adapter 初始化数据")
                    // Only a refresh re-evaluates the empty pager; a load-more result just closes
                    // the footer, with zero delay in both cases.
                    if (data.isRefresh) {
                        checkShowEmptyPager()
                        refreshLayout.finishRefresh(0)
                    } else {
                        refreshLayout.finishLoadmore(0)
                    }
                })

        // The adapter's list is not replaced here, so these notifications assume the list the
        // adapter already holds has been changed in place; the empty pager is rechecked first.
        viewModel.adapterDataChange
                .observeOn(RxSchedulers.ui)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Consumer { ui ->
                    checkShowEmptyPager()
                    when (ui.changer) {
                        Changer.ALL -> adapter.notifyDataSetChanged()
                        Changer.INSERT -> {
                            val size: Int = adapter.items.size
                            // The position is notified only when it lies in 0..size inclusive;
                            // with 5 items, from = 5 passes while -1 or 6 are dropped.
                            if (ui.from in 0..size) {
                                adapter.notifyItemInserted(ui.from)
                            }
                        }
                        Changer.REMOVE -> {
                            val size: Int = adapter.items.size
                            if (ui.from in 0..size) {
                                adapter.notifyItemRemoved(ui.from)
                            }
                        }
                        Changer.CHANGE -> {
                            val size: Int = adapter.items.size
                            if (ui.from in 0..size) {
                                adapter.notifyItemChanged(ui.from)
                            }
                        }
                    }
                })

        // A confirmed permission from the view model leads straight to the conversation screen.
        viewModel.chatPermissionSuccess.observe(this, Observer { rongModel ->
            toConversationActivity(rongModel)
        })

        // Positions found by findLatestUnreadConversation are reached with a smooth scroll using
        // TopSmoothScroller.
        viewModel.latestUnreadPos.observe(this, Observer { pos ->
            val scroller = TopSmoothScroller(requireContext())
            scroller.setTargetPosition(pos)
            recycleView.layoutManager?.startSmoothScroll(scroller)
        })

        syncUIByConversationList()
    }

    /**
     * Every time the fragment becomes visible, the first page is reloaded.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        viewModel.load(true)
    }

    /**
     * Forwards activity-level actions: ignoreAll becomes ignoreUnread, deleteAll becomes
     * deleteAll, and delete clears the unread status of the given model.
     */
    private fun syncUIByConversationList() {
        actViewModel.ignoreAll.observe(this, Observer {
            viewModel.ignoreUnread()
        })
        actViewModel.deleteAll.observe(this, Observer {
            viewModel.deleteAll()
        })
        actViewModel.delete.observe(this, Observer { rongModel ->
            viewModel.clearUnreadStatus(rongModel)
        })
    }

    /**
     * Driven by the adapter's current items, so with zero items cLEmpty shows and otherwise it
     * hides.
     */
    private fun checkShowEmptyPager() {
        cLEmpty.visibility = if (adapter.items.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * 判断私聊权限
     */
    private fun checkChatPermission(rongModel: RongModel) {
        // Only rows with user info navigate, with no view model round trip; a null userInfo makes
        // the tap do nothing.
        val userInfo: IMUserInfo? = rongModel.userInfo
        if (userInfo != null) {
            toConversationActivity(rongModel)
        }
    }

    private fun toConversationActivity(rongModel: RongModel) {
        // An injected listener takes priority; otherwise RongConversationActivity starts with the
        // model's user info and two false flags.
        if (itemClickListener != null) {
            itemClickListener!!.onItemClick(rongModel)
        } else {
            RongConversationActivity.start(requireActivity(), rongModel.userInfo, false, false)
        }
    }

    private fun showManagerDialog(rongModel: RongModel) {
        // Rows without a timConversation get no dialog.
        if (rongModel.timConversation == null) {
            return
        }
        // The dialog reports a position, and indexing this same list maps it back to an item id;
        // here the list holds one entry.
        val list: MutableList<BeautyListItem> = mutableListOf()
        list.add(BeautyListItem(getString(R.string.cancel_close_friend), true, TYPE_CANCEL_CLOSE_FRIEND))
        // The title falls back to an empty string when the nickname is null.
        BeautyListDialog.Builder(requireContext())
                .title((if (rongModel.userInfo?.nickname != null) rongModel.userInfo?.nickname else "").toString())
                .beautyItems(list)
                .itemClickListener(object : BeautyListDialog.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        when (list[position].id) {
                            TYPE_DELETE_MSG -> showDeleteConversationDialog(rongModel)
                            TYPE_IGNORE_ALL_MSG -> {
                                viewModel.ignoreUnread()
                            }
                            TYPE_SET_TOP_MSG -> {
                                viewModel.toTop(rongModel, true)
                            }
                            TYPE_CANCEL_TOP_MSG -> {
                                viewModel.toTop(rongModel, false)
                            }
                            TYPE_DELETE_ALL -> showDeleteAllConversationDialog()
                            TYPE_CANCEL_CLOSE_FRIEND -> {
                                // Cancelling the intimacy calls deleteConversation at once, with
                                // no confirmation step.
                                viewModel.deleteConversation(rongModel)
                            }
                        }
                    }
                })
                .create()
                .show()
    }

    /**
     * Builds the message from three string resources and colours each part by its offsets. For
     * example, lengths 4, 3 and 5 give spans 0–4, 4–7 and 7–12, and the middle span gets the
     * accent colour.
     */
    private fun showDeleteAllConversationDialog() {
        val msg1 = UiUtils.getString(R.string.conversation_delete_msg_1)
        val msg2 = UiUtils.getString(R.string.conversation_delete_msg_2)
        val msg3 = UiUtils.getString(R.string.conversation_delete_msg_3)
        val builder = SpannableStringBuilder("$msg1$msg2$msg3")
        builder.setSpan(ForegroundColorSpan(UiUtils.getColorById(R.color.a_bg_color_333333)), 0, msg1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(UiUtils.getColorById(R.color.color_FF7166F9)), msg1.length, msg1.length + msg2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(UiUtils.getColorById(R.color.a_bg_color_333333)), msg1.length + msg2.length, msg1.length + msg2.length + msg3.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ConfirmDialog.DialogBuilder(mActivity)
                .setMessage(builder)
                .setNegativeText(R.string.im_delete)
                .setPositiveText(R.string.cancel)
                .setLeftButtonListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        viewModel.deleteAll()
                    }
                })
                .create()
                .show()

    }

    private fun showDeleteConversationDialog(rongModel: RongModel) {
        // The right button, labelled delete, clears the unread status for this row; activity!!
        // throws if the fragment is detached.
        ConfirmDialog.DialogBuilder(activity!!)
                .setTitle(R.string.im_delete_msg3)
                .setNegativeText(R.string.cancel)
                .setPositiveText(R.string.im_delete)
                .setRightButtonListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        viewModel.clearUnreadStatus(rongModel)
                    }
                })
                .create()
                .show()
    }

    private fun checkFamilyState(rongModel: RongModel) {
        if (UiUtils.isRapidCall(200L)) return
    }

    /**
     * Taps within 200 ms are ignored. An empty onlyOneRoomId opens ChatSquareActivity; otherwise
     * the single room opens directly if the fragment is still attached.
     */
    private fun toChatSquareActivity(plazaBean: RoomFamilyData.PlazaInfo) {
        if (UiUtils.isRapidCall(200L)) {
            return
        }
        if (TextUtils.isEmpty(plazaBean.onlyOneRoomId)) {
            requireContext().startActivity(Intent(requireContext(), ChatSquareActivity::class.java))
        } else if (activity != null) {
            RoomChatActivity.start(requireActivity(), plazaBean.onlyOneRoomId, true)
        }
    }

    /**
     * A fid that is empty or "0" routes to the family square; any other fid opens the family
     * detail screen with that fid under FID_KEY.
     */
    private fun toFamilySquareActivity() {
        if (UiUtils.isRapidCall(200L)) return
        val fid = UserInfoConfig.getInstance().fid
        if (!TextUtils.isEmpty(fid) && "0" != fid) {
            ARouter.getInstance().build("/chat/FamilyDetailActivity").withString("FID_KEY", UserInfoConfig.getInstance().fid).navigation()
        } else {
            ARouter.getInstance().build("/chat/FamilySquareActivity").navigation()
        }
    }

    // ****************************** API ******************************

    fun scrollToLatestUnreadConversation() {
        // Any exception is swallowed, so a call at the wrong lifecycle moment does nothing.
        try {
            Logger.i("找到 latest 未读消息")
            viewModel.findLatestUnreadConversation()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Scrolls to the top before triggering the refresh so the header is in view. It returns
     * autoRefresh's result, or Unit if an exception is thrown, for example when the synthetic
     * views are not yet bound.
     */
    fun reload(): Any {
        return try {
            Logger.i("重新加载会话列表")
            recycleView.scrollToPosition(0)
            refreshLayout.autoRefresh()
        } catch (ignored: Exception) {
            Unit
        }
    }

    /**
     * Replaces the default RongConversationActivity navigation for every row tap after this call.
     */
    fun setOnItemClickListener(listener: OnConversationItemClickListener) {
        this.itemClickListener = listener
    }

    fun clearAll() {
        // Exceptions from the view model are swallowed, so the call is a no-op on failure.
        try {
            viewModel.clearAll()
        } catch (ignored: Exception) {
        }
    }
}
