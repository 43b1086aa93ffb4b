/*
 * Shows one moment and its comments, and lets the user add a comment. The moment starts from a
 * DynamicBean extra when there is one, otherwise only from a moment id, and is loaded again
 * through DynamicDetailPresenter. The presenter's answers come back through the DynamicCommentView
 * callbacks, which keep bean and the comments list current and redraw. Likes, deletes and sent
 * comments also change bean locally, and a sent comment sets RESULT_OK for a caller that started
 * the page for a result.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.bean.Banner
import com.zenlemex.chatapp.dynamic.DynamicDetailPresenter
import com.zenlemex.chatapp.dynamic.contract.DynamicActionListener
import com.zenlemex.chatapp.dynamic.contract.DynamicContract
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean
import com.zenlemex.chatapp.dynamic.model.DynamicDetailBean
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean
import com.zenlemex.chatapp.dynamic.model.MomentLikeBean
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView
import com.zenlemex.chatapp.event.DynamicEvent
import com.zenlemex.chatapp.friends.model.OtherUserBean
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.llanyu.yll.R
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.UiUtils

/**
 * One moment with its comments: the moment is drawn by DynamicItemView, loaded again from the
 * server, and a comment written below is saved and added to the list.
 */
class DynamicDetailActivity : BaseMFragmentActivity(), DynamicContract.DynamicCommentView {

    private lateinit var presenter: DynamicDetailPresenter

    /**
     * Id used for every presenter call; 0 when neither the bean nor the id extra supplies one.
     */
    private var momentId = 0L

    /**
     * The moment shown: null until loaded when the page was opened from a message, and replaced by
     * each loaded detail.
     */
    private var bean: DynamicBean? = null

    /**
     * Backing list of CommentAdapter, with the newest sent comment first; pages from the presenter
     * are appended.
     */
    private val comments = mutableListOf<DynamicCommentBean>()

    private lateinit var itemView: DynamicItemView

    /**
     * lateinit: assigned in initWidgets, and reading it before then throws.
     */
    private lateinit var commentList: RecyclerView

    override fun getLayoutRes(): Int = R.layout.activity_dynamic_detail

    override fun initMembers() {
        presenter = DynamicDetailPresenter(this)
        bean = intent.getParcelableExtra(EXTRA_BEAN)
        // The bean's id wins over the id extra; each start function puts only one of them.
        momentId = bean?.id ?: intent.getLongExtra(EXTRA_MOMENT_ID, 0L)
    }

    override fun initWidgets() {
        itemView = findViewById(R.id.dynamicItemView)
        itemView.setCurrentIsDetail(true)
        // the moment's like, delete and author as the list's binder joins them
        itemView.setOnDynamicClickListener(object : DynamicActionListener {
            override fun onLikeClicked(bean: DynamicBean) = presenter.likeDynamic(this@DynamicDetailActivity, bean.id, bean.like)
            override fun onDeleteClicked(bean: DynamicBean) = presenter.deleteDynamic(bean.id)
            override fun onUserClicked(uid: String) = OtherInfoActivity.start(this@DynamicDetailActivity, uid)
            // The remaining item actions do nothing on this page.
            override fun onVideoClicked(bean: DynamicBean, view: View) = Unit
            override fun onImageClicked(bean: DynamicBean, image: DynamicImageBean) = Unit
            override fun onPickupClicked(uid: String, id: Long) = Unit
            override fun onFollowChanged(uid: String, isFollowed: Boolean) = Unit
            override fun onCommentClicked(bean: DynamicBean) = Unit
            override fun onDynamicClicked(bean: DynamicBean) = Unit
        })
        // A passed bean is drawn at once, before the server copy arrives.
        bean?.let { show(it) }
        commentList = findViewById(R.id.recyclerView)
        commentList.layoutManager = LinearLayoutManager(this)
        commentList.adapter = CommentAdapter()
    }

    override fun setEventsListeners() {
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<View>(R.id.tvSend).setOnClickListener { sendComment() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The moment and its first comments are asked for again, so counts are the server's.
        presenter.loadDetail(momentId)
        // Comments start from lastId 0, the first page.
        presenter.loadComments(momentId, 0)
        // showInput puts the cursor straight into the comment box.
        if (intent.getBooleanExtra(EXTRA_SHOW_INPUT, false)) {
            findViewById<EditText>(R.id.etComment).requestFocus()
        }
    }

    private fun sendComment() {
        val input = findViewById<EditText>(R.id.etComment)
        val content = input.text.toString().trim()
        if (content.isEmpty()) {
            UiUtils.showToastRes(R.string.please_input_comment_content)
            return
        }
        // The comment id extra is 0 unless the page was opened by the message start, which puts
        // one.
        presenter.sendComment(this, momentId, intent.getLongExtra(EXTRA_COMMENT_ID, 0L), content)
    }

    override fun getLifecycleOwner(): LifecycleOwner = this

    /**
     * The presenter is built in initMembers, so the one offered here is ignored.
     */
    override fun setPresenter(presenter: DynamicContract.DynamicListPresenter?) = Unit

    override fun onDetailLoaded(success: Boolean, detail: DynamicDetailBean?, errorCode: Int, errorMsg: String?) {
        // A failed detail load leaves the moment as it was passed in, with no error shown.
        if (success && detail != null) {
            bean = detail
            show(detail)
        }
    }

    override fun onCommentsLoaded(success: Boolean, lastId: Long, list: MutableList<DynamicCommentBean>?) {
        // A failed load, or one without a list, leaves the comments as they are.
        if (!success || list == null) return
        // A lastId of 0 marks the first page, which replaces the list; a later page is appended.
        if (lastId == 0L) comments.clear()
        comments.addAll(list)
        commentList.adapter?.notifyDataSetChanged()
    }

    override fun onCommentSent(bean: DynamicCommentBean?) {
        findViewById<EditText>(R.id.etComment).setText("")
        if (bean != null) {
            // The new comment goes on top, and only that row is inserted.
            comments.add(0, bean)
            commentList.adapter?.notifyItemInserted(0)
        }
        this.bean?.let {
            // The reply count is raised by one here, even when the presenter returned no comment,
            // instead of reloading the detail.
            it.replyNum = it.replyNum + 1
            show(it)
        }
        // Tells a caller that used startActivityForResult that the moment changed; the message
        // start uses startActivity and gets no result.
        setResult(Activity.RESULT_OK)
    }

    override fun onDynamicUpdated(likeBean: MomentLikeBean?) {
        val moment = bean ?: return
        // Like updates for other moments are ignored.
        if (likeBean != null && likeBean.dynamicId == moment.id) {
            moment.like = likeBean.like == 1
            // The count follows the new state: with likeNum 5, a like makes 6 and an unlike makes
            // 4.
            moment.likeNum = moment.likeNum + if (moment.like) 1 else -1
            show(moment)
        }
    }

    /** The moment drawn; its delete icon (TYPE_DETAIL) only on the user's own moment. */
    private fun show(moment: DynamicBean) {
        // An author uid equal to the logged-in id picks TYPE_DETAIL; any other uid picks
        // TYPE_MINE_DETAIL.
        itemView.setType(if (moment.uid == UserInfoConfig.getInstance().id) DynamicItemView.TYPE_DETAIL else DynamicItemView.TYPE_MINE_DETAIL)
        itemView.setData(moment)
    }

    override fun onDynamicDeleted(momentId: Long) {
        // the moments lists drop it (DynamicListFragment's delete event)
        EventBus.getDefault().post(DynamicEvent(DynamicEvent.TYPE_DELETE_DYNAMIC).setId(momentId))
        finish()
    }

    override fun onFollowChanged(success: Boolean, userId: String?) = Unit

    override fun onDynamicsLoaded(page: Int, success: Boolean, list: MutableList<DynamicBean>?, errorMsg: String?) = Unit

    override fun onUserLoaded(userBean: OtherUserBean?) = Unit

    override fun onCommentDeleted(momentId: Long?, commentId: Long) = Unit

    override fun onBannersLoaded(banners: ArrayList<Banner>?) = Unit

    /** A comment row: who wrote it, its text and how many replies it has; a tap opens it to reply. */
    private inner class CommentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.item_dynamic_comment, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val comment = comments[position]
            holder.itemView.findViewById<TextView>(R.id.tvName).text = comment.nickname
            holder.itemView.findViewById<TextView>(R.id.tvNum).text =
                    if (comment.totalReply > 0) comment.totalReply.toString() else ""
            holder.itemView.findViewById<TextView>(R.id.tvContent).text = comment.content
            // The tap opens CommentDetailActivity only once bean is known; on a message start,
            // rows do nothing until the detail loads.
            holder.itemView.setOnClickListener { bean?.let { CommentDetailActivity.startThis(this@DynamicDetailActivity, it, comment) } }
        }

        override fun getItemCount(): Int = comments.size
    }

    companion object {
        private const val EXTRA_BEAN = "dynamic_bean"
        private const val EXTRA_MOMENT_ID = "moment_id"
        private const val EXTRA_SHOW_INPUT = "show_input"
        private const val EXTRA_COMMENT_ID = "comment_id"
        private const val EXTRA_NICKNAME = "nickname"

        /** From a message about a moment or one of its comments. */
        fun start(context: Context, momentId: String?, showInput: Boolean, commentId: Long, nickname: String?,
                  isScrollerLastItem: Boolean, fromMessage: Boolean) {
            val intent = Intent(context, DynamicDetailActivity::class.java)
            // A moment id that is null or not a number becomes 0.
            intent.putExtra(EXTRA_MOMENT_ID, momentId?.toLongOrNull() ?: 0L)
            intent.putExtra(EXTRA_SHOW_INPUT, showInput)
            intent.putExtra(EXTRA_COMMENT_ID, commentId)
            intent.putExtra(EXTRA_NICKNAME, nickname)
            context.startActivity(intent)
        }

        fun start(activity: Activity, bean: DynamicBean, showInput: Boolean, requestCode: Int, isScrollerLastItem: Boolean) {
            activity.startActivityForResult(intent(activity, bean, showInput), requestCode)
        }

        fun start(fragment: Fragment, bean: DynamicBean, showInput: Boolean, requestCode: Int, isScrollerLastItem: Boolean) {
            fragment.startActivityForResult(intent(fragment.requireContext(), bean, showInput), requestCode)
        }

        /**
         * Only the bean and showInput are put, so sendComment reads a comment id of 0 for these
         * starts.
         */
        private fun intent(context: Context, bean: DynamicBean, showInput: Boolean): Intent =
                Intent(context, DynamicDetailActivity::class.java)
                        .putExtra(EXTRA_BEAN, bean)
                        .putExtra(EXTRA_SHOW_INPUT, showInput)
    }
}
