/*
 * Binds room chat items to holders inflated from the "others" message layout. Each holder is also
 * given the item before it in the list set through setMessageList.
 */
package com.gj.rong.room.itembinder

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import com.gj.rong.R

import me.drakeet.multitype.ItemViewBinder

class RoomOtherMessageBinder(val onMsgClickListener: RoomMessageHolderBase.OnMsgClickListener?, val onMsgListener: RoomMessageHolderBase.OnMsgListener, val roomType: Int, val mActivity: Activity) : ItemViewBinder<Any, RoomOtherMsgHolder>() {
    private var messages: List<Any>? = null

    override fun onBindViewHolder(holder: RoomOtherMsgHolder, message: Any) {
        val position = getPosition(holder)
        // The preceding item is passed only when it can be indexed: position 3 with a list of size
        // 3 reads index 2. Position 0, or no list yet, passes null. linkAble is always true.
        if (position > 0 && messages != null && messages!!.size >= position) {
            holder.bind(message, messages?.get(position - 1), true, mActivity)
        } else {
            holder.bind(message, null, true, mActivity)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RoomOtherMsgHolder {
        val view = inflater.inflate(R.layout.rong_item_room_message_others, parent, false)
        return RoomOtherMsgHolder(view, onMsgClickListener, onMsgListener, roomType)
    }

    fun setMessageList(messages: List<Any>?) {
        this.messages = messages
    }
}
