package com.zenlemex.chatapp.dynamic.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenlemex.chatapp.dynamic.interfaces.OnCommentItemClickListener
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean
import com.llanyu.yll.R
import me.drakeet.multitype.ItemViewBinder

/**
 * A comment of the comment page: the comment itself (the one whose id is the page's comment id)
 * and, under it, its replies. A tap answers the writer, a long press offers report and delete,
 * the name opens the writer's page.
 */
class CommentDetailBinder(private val context: Context, private val listener: OnCommentItemClickListener) :
        ItemViewBinder<DynamicCommentBean, CommentDetailBinder.ViewHolder>() {

    private var commentId = 0L

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tvName)
        val content: TextView = itemView.findViewById(R.id.tvContent)
    }

    fun setCommentId(commentId: Long) {
        this.commentId = commentId
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            ViewHolder(inflater.inflate(R.layout.item_comment_detail, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: DynamicCommentBean) {
        // Replies are set in from the comment they answer.
        val isReply = item.id != commentId
        holder.itemView.setPaddingRelative(if (isReply) context.resources.getDimensionPixelSize(R.dimen.social_reply_indent) else 0, 0, 0, 0)
        holder.name.text = item.nickname
        holder.content.text = item.content
        holder.name.setOnClickListener { listener.onUserAvatarClick(item.uid) }
        holder.itemView.setOnClickListener { listener.onCommentItemClick(item.id, item.uid, item.nickname) }
        holder.itemView.setOnLongClickListener {
            listener.onCommentItemLongClick(item.id, item.uid, item.nickname, if (isReply) commentId else null)
            true
        }
    }
}
