/*
 * Shows one comment and its replies as a paged list, and lets the user reply with text and emoji,
 * delete or report entries, and return the result to the caller. initData puts the comment at
 * adapter position 0, and every later list change (paging, publishing, deleting, the back result)
 * reads or keeps that header item there. getCommentList fetches pages by a last-id cursor, and
 * setDataView either rebuilds or appends the list. The reply target (replyId and replyNickName)
 * starts as the header comment, changes when a row is tapped, and is reset whenever the input is
 * empty and the keyboard or emoji panel closes. On leaving, onBackPressed posts an EventBus
 * DynamicEvent carrying the updated header and a flag saying whether it was deleted.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout
import cn.lormedex.calridex.ui.dialog.CommonDialogs

import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.ui.dialog.ActionSheetDialog
import com.gj.basemodule.ui.dialog.CustomDialog
import com.gj.basemodule.utils.Utils
import com.gj.rong.emoji.SelectFaceHelper
import com.zenlemex.chatapp.dynamic.api.DynamicApi
import com.zenlemex.chatapp.dynamic.contract.KeyboardHeightObserver
import com.zenlemex.chatapp.dynamic.interfaces.OnCommentItemClickListener
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean
import com.zenlemex.chatapp.dynamic.viewbinder.CommentDetailBinder
import com.zenlemex.chatapp.event.DynamicEvent
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.chatapp.mine.setting.ReportActivity
import com.gyf.immersionbar.ImmersionBar
import com.llanyu.yll.R
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.EventBus

import tv.zenlemex.core.log.LogUtil
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.util.UiUtils

/**
 * @description:
 *  评论详情
 */
class CommentDetailActivity : BaseMFragmentActivity(), OnCommentItemClickListener {

    /**
     * Its items always start with the header DynamicCommentBean at index 0, followed by reply
     * beans.
     */
    private lateinit var adapter: MultiTypeAdapter
    /**
     * Id of the header comment, taken from the intent; it is used as the reply-list key, and
     * publishComment sends nothing while it is 0.
     */
    private var commentId: Long = 0
    /**
     * Target of the next published reply: the header comment by default, or a tapped reply; it is
     * sent to saveMomentReply with the moment id.
     */
    private var replyId: Long = 0
    private var replyNickName: String? = null
    /**
     * Paging cursor: 0 means first page or refresh, otherwise the id of the last reply loaded, set
     * by setDataView.
     */
    private var lastId: Long = 0
    private var faceHelper: SelectFaceHelper? = null
    /**
     * True while the emoji panel is open; it keeps onKeyboardHidden from resetting the reply
     * target when the keyboard only gives way to the panel.
     */
    private var showingPanel: Boolean = false
    private lateinit var binder: CommentDetailBinder
    private lateinit var dynamicBean: DynamicBean//动态或视频实体类
    private lateinit var dynamicCommentBean: DynamicCommentBean//评论内容
    /**评论是否被删除**/
    private var commentDeleted = false

    /**
     * Turns on ImmersionBar's keyboard handling so the input bar is not covered when the keyboard
     * opens.
     */
    override fun initImmersion() {
        super.initImmersion()
        // 解决键盘重叠问题
        ImmersionBar.with(this).keyboardEnable(true).init()
    }

    override fun initWidgets() {
        findViewById<RecyclerView>(R.id.recyclerViewComment).layoutManager = LinearLayoutManager(this)
        adapter = MultiTypeAdapter()
        binder = CommentDetailBinder(this, this)
        adapter.register(DynamicCommentBean::class.java, binder)
        findViewById<RecyclerView>(R.id.recyclerViewComment).adapter = adapter
        try {
            // Change animations are turned off so the notifyItemChanged(0) calls on the header
            // redraw it in place. The cast is wrapped in try because the animator may be null or
            // of another type.
            val itemAnimator = findViewById<RecyclerView>(R.id.recyclerViewComment).itemAnimator
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The helper is created only once and is bound to the emoji panel view that
        // KPSwitchConflictUtil toggles below.
        if (faceHelper == null) {
            faceHelper = SelectFaceHelper(activity, findViewById<View>(R.id.panel_emoji))
        }
    }


    override fun setEventsListeners() {
        //下拉刷新回调
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // A refresh resets the cursor, so setDataView takes its rebuild branch and replaces
            // every reply row under the header.
            lastId = 0
            getCommentList(commentId, lastId)
        }
        // 加载更多回调
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener {
            // Load-more passes the current cursor, so the server returns replies after the last
            // one shown.
            getCommentList(commentId, lastId)
        }

        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.btn_send).setOnClickListener {
            publishComment()
        }

        KeyboardUtil.attach(this, findViewById<KPSwitchFSPanelLinearLayout>(R.id.panel_root), object : KeyboardUtil.OnKeyboardShowingListener {
            override fun onKeyboardShowing(isShowing: Boolean) {
                if (!isShowing) {
                    // When the keyboard closes with an empty input, the reply target falls back to
                    // the header comment, so a tapped-but-unused reply target does not linger.
                    if (findViewById<EditText>(R.id.et_input).text.length == 0 && dynamicCommentBean != null) {
                        replyId = dynamicCommentBean.id
                        replyNickName = dynamicCommentBean.nickname
                        findViewById<EditText>(R.id.et_input).hint = "回复 $replyNickName:"
                    }
                }
            }
        })


        /*软键盘展开回调*/
        KeyboardHeightObserver.observe(this, object : KeyboardHeightObserver.KeyboardHeightListener {
            override fun onKeyboardShown(keyboardHeight: Int) {
                LogUtil.d("ddd", "show keyboard : " + keyboardHeight + " showingPanel : " + showingPanel)
                // A visible keyboard and the emoji panel are exclusive, so the panel is hidden and
                // the flag cleared.
                findViewById<KPSwitchFSPanelLinearLayout>(R.id.panel_root).visibility = View.GONE
                showingPanel = false
            }

            override fun onKeyboardHidden(keyboardHeight: Int) {
                //软键盘消失
                LogUtil.d("ddd", "hide keyboard : " + keyboardHeight + " showingPanel : " + showingPanel)
                // If the keyboard hid because the emoji panel took its place, the reply target is
                // kept; only a real dismissal resets it.
                if (!showingPanel)//表情键盘不展示的时候
                {
                    resetCommentInput()
                }
            }
        })

        //表情工具栏切换键盘
        KPSwitchConflictUtil.attach(
            findViewById<KPSwitchFSPanelLinearLayout>(R.id.panel_root), findViewById<EditText>(R.id.et_input), { v, isShowing ->
                showingPanel = isShowing
                LogUtil.d("ddd", "switchToPanel : $isShowing vid : " + v.id)
                // Hiding the panel explicitly keeps panel_root from staying visible, which
                // onBackPressed checks to decide whether back only closes the panel.
                if (!showingPanel) {
                    findViewById<KPSwitchFSPanelLinearLayout>(R.id.panel_root).visibility = View.GONE
                }
            }, KPSwitchConflictUtil.SubPanelAndTrigger(findViewById<View>(R.id.panel_emoji), findViewById<ImageView>(R.id.iv_emoji)))
        faceHelper?.setFaceSelectListener(mFaceSelectListener)

        // A drag or finger-up on the list closes the keyboard and panel and resets the reply
        // target. Returning false lets the RecyclerView still scroll and deliver clicks.
        findViewById<RecyclerView>(R.id.recyclerViewComment).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_MOVE || event.action == MotionEvent.ACTION_UP) {
                KeyboardUtil.hideKeyboard(findViewById<EditText>(R.id.et_input))
                KPSwitchConflictUtil.hidePanelAndKeyboard(findViewById<KPSwitchFSPanelLinearLayout>(R.id.panel_root))
                showingPanel = false
                resetCommentInput()
            }

            false
        }
    }

    /**
     * Both extras must be present. Without them the screen closes at once, before the lateinit
     * beans are set.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val dynamicComment = intent.getParcelableExtra<DynamicCommentBean>("data")
        val dynamic = intent.getParcelableExtra<DynamicBean>("dynamic")
        if (dynamicComment == null || dynamic == null) {//数据为空直接关闭
            finish()
            return
        }
        dynamicCommentBean = dynamicComment
        dynamicBean = dynamic
        commentId = dynamicCommentBean.id
        binder.setCommentId(commentId)
        val items = Items()
        // The header goes in first so that index 0 is the comment itself. Replies embedded in the
        // bean are shown until the first fetch replaces them.
        items.add(dynamicCommentBean)
        if (dynamicCommentBean.comment != null && dynamicCommentBean.comment!!.isNotEmpty()) {
            items.addAll(dynamicCommentBean.comment!!)
        }
        adapter.items = items
        adapter.notifyDataSetChanged()
        // Called with lastId 0, so the response goes through setDataView's rebuild branch and
        // replaces the embedded replies.
        getCommentList(commentId, lastId)
        //默认回复人为当前评论
        replyId = dynamicCommentBean.id
        replyNickName = dynamicCommentBean.nickname
        findViewById<EditText>(R.id.et_input).hint = "回复 $replyNickName:"
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.comment_detail)
    }

    /**回复评论回调*/
    override fun onCommentItemClick(commentId: Long, userId: String?, userName: String?) {
        // Tapping a reply makes it the target of the next published reply and puts its author's
        // nickname in the hint.
        replyId = commentId
        replyNickName = userName
        findViewById<EditText>(R.id.et_input).hint = "回复 $replyNickName:"
        findViewById<EditText>(R.id.et_input).isFocusable = true
        findViewById<EditText>(R.id.et_input).isFocusableInTouchMode = true
        findViewById<EditText>(R.id.et_input).requestFocus()

        // Posted to the input's message queue so the keyboard request runs after the focus change
        // has been handled.
        findViewById<EditText>(R.id.et_input).post(Runnable { KeyboardUtil.showKeyboard(findViewById<EditText>(R.id.et_input)) })
    }

    /**删除或举报评论**/
    override fun onCommentItemLongClick(commentId: Long, userId: String?, userName: String?, parentReplyId: Long?) {
        // The sheet gets Report when the comment is not the current user's, and Delete when it is
        // theirs or they own the moment. A moment owner long-pressing someone else's reply sees
        // both.
        val actionSheetDialog = ActionSheetDialog(activity).builder()
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
        if (userId != UserInfoConfig.getInstance().id) {//不是当前用户的评论，可以举报
            actionSheetDialog.addSheetItem(getString(R.string.report), ActionSheetDialog.SheetItemColor.BLACK) {
                OperationHelper.build().onEvent("Click_ReportBT_InCommentDetailPage")
                toReportActivity(commentId, false)
            }
        }

        if (userId == UserInfoConfig.getInstance().id || UserInfoConfig.getInstance().id == dynamicBean.uid) {//当前用户的评论或者动态或视频是自己发布，可以删除
            actionSheetDialog.addSheetItem(getString(R.string.delete), ActionSheetDialog.SheetItemColor.BLACK) {
                OperationHelper.build().onEvent("Click_DeleteBT_InCommentDetailPage")
                showDeleteCommentDialog(commentId, parentReplyId)
            }
        }
        actionSheetDialog.show()
    }

    /**
     * Opens the report screen through ARouter with the comment id; isDynamic false marks the id as
     * a comment, not a moment.
     */
    private fun toReportActivity(id: Long, isDynamic: Boolean) {
        ARouter.getInstance().build("/chat/ReportActivity").withLong(ReportActivity.KEY_REPORT_ID, id).withBoolean(ReportActivity.KEY_IS_DYNAMIC, isDynamic).navigation()
    }

    /*二次确认删除评论*/
    private fun showDeleteCommentDialog(id: Long, parentReplyId: Long?) {
        // When Utils.isFastDoubleClick(500L) reports true, no confirmation dialog is built.
        if (Utils.isFastDoubleClick(500L)) {
            return
        }
        val customDialog = CustomDialog.Builder(this)
            .setMessage(getString(R.string.confirm_to_delete_comment))
            .setPositiveText(R.string.delete)
            .setNegativeText(R.string.keep)
            .setMessageGravity(Gravity.CENTER_HORIZONTAL)
            .setCancelable(true)
            .setPositiveListener {
                deleteComment(id, parentReplyId)
            }.create()
        customDialog.show()
    }

    /*删除评论*/
    private fun deleteComment(id: Long, parentReplyId: Long?) {
        // The request is tied to ON_DESTROY through AutoDispose, so a response arriving after the
        // screen is destroyed is not delivered.
        DynamicApi.getInstance().deleteReply(id)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ErrorHandlingObserver<ApiResponse>() {
                override fun onNext(response: ApiResponse) {
                    UiUtils.showToast("删除成功")
                    try {
                        // Any exception while updating the list is caught and dropped, so the
                        // toast is still the only visible result.
                        deleteCommendSuccess(parentReplyId, id)
                    } catch (e: Exception) {
                    }

                }
            })
    }

    /**
     * parentReplyId tells which case applies. Null means the header comment itself was deleted, so
     * its replies are cleared, commentDeleted is set, and the screen is left. Otherwise only one
     * reply row is removed.
     */
    private fun deleteCommendSuccess(parentReplyId: Long?, id: Long) {
        val items = adapter.items
        val dynamicCommentBean = adapter.items[0] as DynamicCommentBean
        if (parentReplyId == null) {//删除评论直接刷新动态或视频列表
            dynamicCommentBean.totalReply = 0
            dynamicCommentBean.comment.clear()
            //手动更新事件至主页并检测当前动态是否更新
            commentDeleted = true
            // This goes through the overridden onBackPressed, which posts the event with
            // commentDeleted true; if the emoji panel is visible, that call only closes the panel.
            onBackPressed()
        } else {
            // Position is found by id among the adapter rows. It stays -1 if the reply is not
            // among the loaded pages, and then no row is removed.
            var position: Int = -1
            for (i in items.indices) {
                if (items[i] is DynamicCommentBean) {
                    if ((items[i] as DynamicCommentBean).id == id) position = i
                }
            }
            //更新评论总数量
            dynamicCommentBean.totalReply = dynamicCommentBean.totalReply - 1
            //从评论的回复列表中移除
            val commentList = dynamicCommentBean.comment
            val dynamicComment = commentList.find { it.id == id }
            if (dynamicComment != null) {
                commentList!!.remove(dynamicComment)
            }
            Logger.d("修改评论详情二级评论的总数：${dynamicCommentBean.totalReply}")
            // The header is redrawn first for its new count. Then the reply row is removed with an
            // item-level notify.
            adapter.notifyItemChanged(0)

            if (position != -1) {
                items.removeAt(position)
                adapter.notifyItemRemoved(position)
            }
        }
    }

    override fun onMoreCommentClick(commentBean: DynamicCommentBean?) {

    }

    override fun onUserAvatarClick(userId: String?) {
        OtherInfoActivity.start(this, userId)
    }

    /*下拉刷新  加载更多  或者初始化数据时都调用*/
    private fun getCommentList(id: Long, lastId: Long) {
        // The lastId parameter shadows the field. The observer below captures the value passed in,
        // so a refresh that passes 0 is still treated as a refresh when the response arrives.
        DynamicApi.getInstance().getReplyList(id, lastId)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ErrorHandlingObserver<List<DynamicCommentBean>>() {

                override fun onNext(dynamicCommentBeans: List<DynamicCommentBean>) {
                    onDataLoaded(dynamicCommentBeans)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // On failure both the refresh and load-more indicators are stopped, so neither
                    // spinner is left running; the list is unchanged.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishLoadmore()
                }

                private fun onDataLoaded(list: List<DynamicCommentBean>) {
                    //成功之后主动刷新下拉加载
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishLoadmore()

                    setDataView(lastId, list) //刷新或者加载数据

                }
            })
    }

    /*发布评论*/
    private fun publishComment() {
        // Empty input shows a toast and sends nothing.
        if (findViewById<EditText>(R.id.et_input).text.length == 0) {
            UiUtils.showToast(getString(R.string.please_input_comment_content))
            return
        }
        if (commentId != 0L) {
            DynamicApi.getInstance().saveMomentReply(dynamicBean.id, replyId, findViewById<EditText>(R.id.et_input).text.toString())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ErrorHandlingObserver<DynamicCommentBean>() {

                    override fun onNext(bean: DynamicCommentBean) {
                        onPublished(bean)
                    }

                    override fun onApiFailed(e: ApiException?): Boolean {
                        // Only API code 60003 gets special handling: depending on check mode it
                        // shows one of two real-person dialogs. Returning false there replaces the
                        // base handling; any other code goes to super.
                        if (e == null || e.code != 60003) {
                            return super.onApiFailed(e)
                        }
                        val appConfig = AppConfig.getInstance()
                        if (appConfig.isCheckMode()) {
                            CommonDialogs.showAuditRealPersonDialog(activity)
                        } else {
                            CommonDialogs.showRealPersonImageDialog(activity)
                        }
                        return false
                    }


                    //主动添加这条发布的评论到列表
                    private fun onPublished(bean: DynamicCommentBean) {
                        UiUtils.showToastRes(R.string.comment_success)
                        // After a successful post, the keyboard and panel close and the reply
                        // target goes back to the header comment before the input is cleared.
                        KPSwitchConflictUtil.hidePanelAndKeyboard(findViewById<KPSwitchFSPanelLinearLayout>(R.id.panel_root))
                        KeyboardUtil.hideKeyboard(findViewById<EditText>(R.id.et_input))
                        //发表后回复人恢复为当前评论
                        if (dynamicCommentBean != null) {
                            replyId = dynamicCommentBean.id
                            replyNickName = dynamicCommentBean.nickname
                            findViewById<EditText>(R.id.et_input)?.hint = "回复 $replyNickName:"
                        }
                        findViewById<EditText>(R.id.et_input)?.setText("") //清空输入框
                        @Suppress("UNCHECKED_CAST")
                        val items = adapter.items as MutableList<DynamicCommentBean>
                        // The new reply is inserted at index 1, directly under the header, and the
                        // header's totalReply goes up by one. It is not added to the header's
                        // embedded list.
                        items.add(1, bean)
                        (adapter.items[0] as DynamicCommentBean).totalReply = (adapter.items[0] as DynamicCommentBean).totalReply + 1
                        adapter.notifyDataSetChanged()
                    }

                })
        }
    }

    /**
     * For example, a refresh that returns 10 replies rebuilds the list as the header plus those
     * 10, and the cursor becomes the 10th reply's id. A later load-more that returns none leaves
     * the rows and cursor unchanged and marks loading as finished.
     */
    private fun setDataView(lastId: Long, dynamicComments: List<DynamicCommentBean>) {
        if (lastId == 0L) { //第一次加载 或者根据下拉刷新
            val items = Items()
            // Only the header is kept from the old list, so a refresh drops any rows added locally
            // since, including newly published ones.
            items.add(adapter.items[0])
            if (dynamicComments.isNotEmpty()) {
                items.addAll(dynamicComments)
            }
            adapter.items = items
            adapter.notifyDataSetChanged()
        } else {  //根据加载更多
            if (dynamicComments.isNotEmpty()) {
                // A copy is extended and assigned, not the live list, and an empty page leaves the
                // adapter untouched.
                val items = Items(adapter.items)
                items.addAll(dynamicComments)
                adapter.items = items
                adapter.notifyDataSetChanged()
            }
        }
        if (dynamicComments.isNotEmpty())
            this.lastId = dynamicComments[dynamicComments.size - 1].id
        // An empty page is the only end-of-data signal, so load-more stays enabled after any
        // non-empty page, even a short one.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setLoadmoreFinished(dynamicComments.isEmpty())
    }

    /*选择表情*/
    private val mFaceSelectListener = object : SelectFaceHelper.FaceSelectListener {

        override fun onFaceSelected(emoji: SpannableString) {
            // The emoji span is inserted at the cursor, not appended at the end.
            findViewById<EditText>(R.id.et_input).text.insert(findViewById<EditText>(R.id.et_input).selectionStart, emoji)
        }

        override fun onFaceDeleted() {
            // With the cursor at 0 nothing is deleted. Otherwise one character, or one whole
            // bracketed emoji code, is removed before the cursor.
            val start = findViewById<EditText>(R.id.et_input).selectionStart
            val text = getInputMessage()
            if (start > 0) {
                // The character just before the cursor is checked for a closing "]".
                val currentStr = text.substring(start - 1, start)
                // The span taken runs from the nearest "[" before the cursor, when no other "]"
                // lies between them.
                val index = text.lastIndexOf("[", start - 1)
                // For example, text "a[x]" with the cursor at 4: the last char is "]", "[" is at
                // 1, and no "]" comes at or before index 2 (-1). Since 1 > -1, delete(1, 4) leaves
                // "a". Any other text loses just one character.
                if ("]" == currentStr && index > text.lastIndexOf("]", start - 2)) {//如果是以]结束的
                    findViewById<EditText>(R.id.et_input)?.text?.delete(index, start)//移除的位置
                } else {
                    findViewById<EditText>(R.id.et_input)?.text?.delete(start - 1, start)
                }
            }
        }
    }

    /*获取输入框内容*/
    private fun getInputMessage(): String {
        return if (findViewById<EditText>(R.id.et_input) == null) "" else findViewById<EditText>(R.id.et_input).text.toString()
    }

    override fun onBackPressed() {
        // While the emoji panel is visible, back only closes it and resets the reply target; the
        // screen stays open.
        if (findViewById<KPSwitchFSPanelLinearLayout>(R.id.panel_root).visibility == View.VISIBLE) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(findViewById<KPSwitchFSPanelLinearLayout>(R.id.panel_root))
            showingPanel = false
            resetCommentInput()
        } else {
            //手动更新事件至动态或视频首页
            EventBus.getDefault().post(DynamicEvent(4)
                .setId(dynamicBean.id)
                .setDynamicCommentBean(getDynamicComment())
                .setIsDeleteFirst(commentDeleted))
            // The event is posted before the activity finishes, so the receiving screen gets the
            // header bean with its current replies and the deleted flag.
            KeyboardUtil.hideKeyboard(findViewById<EditText>(R.id.et_input))
            super.onBackPressed()
        }
    }

    /*获取需要传出的评论实体类*/
    private fun getDynamicComment(): DynamicCommentBean {
        // The header bean is the same object as in the adapter, so setting its comment here
        // changes the header in the list too.
        val items = Items(adapter.items)
        val dynamicDetailCommentBean = items[0] as DynamicCommentBean

        if (items.size > 1) {
            @Suppress("UNCHECKED_CAST")
            val subList = items.subList(1, if (items.size > 4) 4 else items.size) as MutableList<DynamicCommentBean>
            dynamicDetailCommentBean.comment = subList
        }
        return dynamicDetailCommentBean
    }

    /*输入框为空时回复人恢复为当前评论*/
    private fun resetCommentInput() {
        // The reply target is reset only when nothing has been typed, so a draft reply keeps its
        // chosen target.
        if (findViewById<EditText>(R.id.et_input)?.text?.length == 0) {
            if (dynamicCommentBean != null) {
                replyId = dynamicCommentBean.id
                replyNickName = dynamicCommentBean.nickname
                findViewById<EditText>(R.id.et_input)!!.hint = "回复 $replyNickName:"
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_comment_detail
    }

   companion object {
      /**
       * The extra keys "data" and "dynamic" must match those read in initData, or the screen
       * finishes as soon as it opens.
       */
      fun startThis(context: Context, dynamicBean: DynamicBean, dynamicCommentBean: DynamicCommentBean) {
            val intent = Intent(context, CommentDetailActivity::class.java).apply {
                putExtra("data", dynamicCommentBean)
                putExtra("dynamic", dynamicBean)
            }
            context.startActivity(intent)
        }
   } }
