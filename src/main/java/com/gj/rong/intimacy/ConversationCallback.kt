/*
 * Bridges the IM SDK's callback for a single conversation into a ReplayProcessor. A success emits
 * the conversation and then completes, and a failure logs the code and description and signals an
 * error.
 */
package com.gj.rong.intimacy

import com.gj.rong.conversations.RongConversationException
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.reactivex.processors.ReplayProcessor
import tv.zenlemex.core.log.Logger

class ConversationCallback(private val processor: ReplayProcessor<V2TIMConversation>) :
    V2TIMValueCallback<V2TIMConversation> {

    override fun onSuccess(t: V2TIMConversation) {
        onConversationLoaded(t)
    }

    private fun onConversationLoaded(timConversation: V2TIMConversation) {
        processor.onNext(timConversation)
        // Completing right after the one value ends every subscriber's stream, so later values on
        // this processor are not delivered.
        processor.onComplete()
    }

    override fun onError(code: Int, desc: String?) {
        val errorMsg = "加载会话失败，code:$code, msg:$desc"
        Logger.info("Intimacy", errorMsg, true)
        // The error carries the message text, so downstream error handlers can see why the load
        // failed.
        processor.onError(RongConversationException(errorMsg))
    }
}
