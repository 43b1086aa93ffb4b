/*
 * Bridges the Tencent IM conversation-list callback into a ReplayProcessor. A success emits the
 * result and then completes the stream. An error is logged and forwarded as a
 * RongConversationException. Progress updates are ignored.
 */
package com.gj.rong.room

import com.gj.rong.conversations.RongConversationException
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMSendCallback
import io.reactivex.processors.ReplayProcessor
import tv.zenlemex.core.log.Logger

/**
 * 腾讯IM获取会话列表的回调
 */
class ConversationListCallback(
    private val publisher: ReplayProcessor<V2TIMConversationResult>
) : V2TIMSendCallback<V2TIMConversationResult> {
    override fun onSuccess(result: V2TIMConversationResult) {
        // onNext is followed at once by onComplete, so subscribers get a single item and then
        // completion.
        publisher.onNext(result)
        publisher.onComplete()
    }

    override fun onError(code: Int, msg: String?) {
        val errMsg = "getConversationList error code: $code ,msg: $msg"
        Logger.info(TimRoomController.TAG, errMsg, true)
        publisher.onError(RongConversationException(errMsg))
    }

    override fun onProgress(progress: Int) {}

}
