/*
 * Wraps a caller's value callback for group and chat room history. It logs either the number of
 * messages received or the error code and message. It then passes the same list or error on to the
 * wrapped callback.
 */
package com.gj.rong.room

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import tv.zenlemex.core.log.Logger

/**
 * 腾讯IM获取聊天室和群聊历史记录的回调
 */
class GroupHistoryCallback(
    private val callback: V2TIMValueCallback<List<V2TIMMessage>>
) : V2TIMValueCallback<List<V2TIMMessage>> {
    override fun onSuccess(v2TIMMessages: List<V2TIMMessage>) {
        Logger.debug(
            TimRoomController.TAG, "getGroupHistoryMessageList : " + v2TIMMessages.size + "条"
        )
        callback.onSuccess(v2TIMMessages)
    }

    override fun onError(code: Int, msg: String?) {
        Logger.info(
            TimRoomController.TAG,
            "getGroupHistoryMessageList error code: $code ,msg: $msg",
            true
        )
        callback.onError(code, msg)
    }

}
