package com.gj.rong.room

import android.view.View
import com.gj.rong.room.message.SimpleUserInfo

/**
 * What the room's top-message float tells its host: an avatar was tapped, or a message finished
 * and its view can take the next one. TopMsgFloat reports both through RoomClickListener.
 */
interface TopMsgClickListener : RoomClickListener {
    fun onAvatarClick(userInfo: SimpleUserInfo)

    fun onNext(view: View, identity: Int)

    override fun onUserClick(userInfo: SimpleUserInfo) {
        onAvatarClick(userInfo)
    }

    override fun onItemClick(view: View, position: Int) {
        onNext(view, position)
    }
}
