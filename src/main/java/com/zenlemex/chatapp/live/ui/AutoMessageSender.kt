/*
 * Picks a random text from a configured list, hands it to the caller's block, and, when the block
 * returns true, reports the send for the room through LiveRoomApi. generateLoveMsg draws from
 * userWatchMsg and waits on the shared Handler first, while generateWatchMsg draws from
 * loveMsgList and runs at once.
 */
package com.zenlemex.chatapp.live.ui

import android.os.Handler
import com.zenlemex.chatapp.live.api.LiveRoomApi
import com.zenlemex.chatapp.live.model.UserWatchMsg
import com.gj.basemodule.network.EmptyObserver

class AutoMessageSender(private val handler: Handler) {

    var userWatchMsg: UserWatchMsg? = null

    var loveMsgList: List<String>? = null

    fun generateLoveMsg(roomId: String?, block: (String) -> Boolean) {
        userWatchMsg?.let { watchMsg ->
            val messages = watchMsg.msgList?.takeIf { it.isNotEmpty() } ?: return
            val loveMsg = messages.random()
            // Minutes become seconds here and milliseconds below: 2 minutes gives 120 s and a
            // 120000 ms delay.
            val timeSec = watchMsg.delayMinutes * 60L
            handler.postDelayed({
                val result = block(loveMsg)
                if (result) {
                    markMsgSended(roomId, false)
                }
            }, 1000 * timeSec)

        }
    }


    /**
     * Sends a random entry at once and reports it only if block returns true; an empty list sends
     * nothing.
     */
    fun generateWatchMsg(roomId: String?, block: (String) -> Boolean) {
        loveMsgList?.takeIf { it.isNotEmpty() }?.let { messages ->
            val loveMsg = messages.random()
            val result = block(loveMsg)
            if (result) {
                markMsgSended(roomId, true)
            }
        }
    }

    /**
     * Does nothing for a null roomId; otherwise subscribes to the request with an EmptyObserver.
     */
    private fun markMsgSended(roomId: String?, isLove: Boolean) {
        roomId?.let {
            LiveRoomApi.getInstance()
                    .sendRoomMessage(it, isLove)
                    .subscribe(EmptyObserver())
        }
    }
}
