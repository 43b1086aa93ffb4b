/*
 * Keeps a capped list of live-room chat messages and binds each one into an item_chat_general row.
 * Callers change the list through insertData, updateLastData and clearData, and each change is
 * followed by the matching notify call so RecyclerView stays in step with mlData. When binding,
 * plain content is shown as text, while type 123 content is an OnSendGifBean that
 * LiveChatFragment.buildGiftMessage turns into text. Every row's quick-send button runs the same
 * block passed to the constructor.
 */
package com.zenlemex.chatapp.live.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.EmptyImageLoadCallback
import com.zenlemex.chatapp.live.fragment.LiveChatFragment
import com.zenlemex.chatapp.live.model.LiveChatMsgBean
import com.zenlemex.chatapp.live.model.OnSendGifBean
import com.llanyu.yll.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_chat_general.*
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils as UIUtils

class ChatRecyclerViewAdapter(
    private val block: () -> Unit,
    private var liveChatFragment: LiveChatFragment
) :
    RecyclerView.Adapter<ChatRecyclerViewAdapter.TextHolder>() {
    /**
     * 所有聊天消息的队列 (最多保存200条消息)
     * */
    private val mlData = arrayListOf<LiveChatMsgBean>()

    /**
    * 连击礼物消息再次到达时, 记录旧消息在mlData中的位置
    * 插入新消息后删除该条旧消息
    * */
    private var index = -1

    /**
     * Its views are reached through the synthetic properties of item_chat_general.
     */
    class TextHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        init {
            // Lets clickable spans inside the message text react to taps, and the transparent
            // highlight color means a tapped link shows no visible highlight.
            tvContent.movementMethod = LinkMovementMethod.getInstance()
            tvContent.isLongClickable = false
            tvContent.highlightColor = Color.TRANSPARENT
        }

    }


    override fun getItemCount(): Int {
        return mlData.size
    }

    override fun onBindViewHolder(holder: TextHolder, position: Int) {
        // The non-null assertion means that binding a position past the end of mlData throws.
        val bean = getItem(position)!!
        if (bean.msgType != 123) {
            holder.tvContent.text = bean.msgContent as CharSequence?
        } else {
            // When the gift image starts loading, the row is rebound so that its text is built
            // again.
            liveChatFragment.buildGiftMessage(bean.msgContent as OnSendGifBean?, object : EmptyImageLoadCallback() {
                override fun onLoadStarted(placeholder: Drawable?) {
                    super.onLoadStarted(placeholder)
                    notifyItemChanged(holder.adapterPosition)
                }
            }).let {
                holder.tvContent.text = it
            }
        }

        var background: Drawable? = null

        // Only type 100 gets the chat bubble background. Every other type is reset to transparent,
        // which matters because holders are recycled.
        background = if (bean.msgType == 100) {
            UIUtils.getResources().getDrawable(R.drawable.bg_live_room_chat)
        } else {
            ColorDrawable(Color.TRANSPARENT)
        }

        holder.groupChatContent.background = background

    }

    fun getItem(position: Int): LiveChatMsgBean? {
        return if (mlData.size > position) mlData[position] else null
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextHolder {
        val view: View =
            LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.item_chat_general, parent, false)
        val holder = TextHolder(view)
        holder.tvQuickSend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                block()
            }

        })

        return holder

    }


    /**
     * A combo gift with comboNum above 1 replaces the last earlier entry equal to it. For example,
     * with 5 items and a match at index 2, the new item is added at index 5, then index 2 is
     * removed, leaving 5 items with the new one last.
     */
    fun insertData(pmData: LiveChatMsgBean) {
        Logger.info("insertData", "pmData:$pmData")
        if (pmData.msgType == 123 && (pmData.msgContent as OnSendGifBean).comboNum > 1) {
            index = mlData.lastIndexOf(pmData)
        }
        mlData.add(pmData)
        notifyItemInserted(mlData.size - 1)

        if (index > -1) {
            mlData.removeAt(index)
            notifyItemRemoved(index)
            index = -1
        }

        // Drops the oldest message so that at most 200 remain.
        if (mlData.size > 200) {
            mlData.removeAt(0)
            notifyItemRemoved(0)
        }
    }

    /**
     * Overwrites an existing entry, so the list size does not change here.
     */
    fun updateLastData(index: Int, pmData: LiveChatMsgBean) {
        mlData[index] = pmData
        if (mlData.size > 200) {
            mlData.removeAt(0)
            notifyItemRemoved(0)
        }
        notifyItemChanged(index)
    }

    fun clearData() {
        mlData.clear()
        notifyDataSetChanged()
    }

}
