/*
 * Forwards a tapped message part as a ClickMessage on RxBus, passing the jump key and uid with
 * empty trailing fields.
 */
package com.gj.rong.room.itembinder

import com.gj.rong.bean.ClickMessage
import com.gj.rong.message.MessageJumpInfo
import com.gj.rong.room.at.PartClickListener
import com.gj.basemodule.common.RxBus

class RoomJumpClickListener : PartClickListener {

    override fun onClick(jumpInfo: MessageJumpInfo) {
        val message = ClickMessage(jumpInfo.jumpKey, jumpInfo.uid, "", "")
        RxBus.getInstance().send(message)
    }
}
