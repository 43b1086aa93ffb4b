/*
 * Loads the conversation with the IM's system sender. The companion exposes that target id, the
 * conversation type and the check-mode target id to Java callers as statics. loadNewMessages asks
 * the IM conversation manager for the c2c conversation of that id and emits the result through a
 * replaying processor.
 */
package com.gj.rong.conversations.provider

import com.gj.rong.conversations.RongConversationException
import com.gj.rong.rongTim.Conversation
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.reactivex.Observable
import io.reactivex.processors.ReplayProcessor

/**
 * The system-notice conversation (the IM's system sender).
 */
class SystemConversationProvider {
    companion object {
        @JvmStatic
        val targetId: String = ConversationIds.getSystemId()

        @JvmStatic
        val conversationType = Conversation.ConversationType.SYSTEM

        /** The one conversation shown in check mode. */
        @JvmStatic
        val checkModeTargetId: String = ConversationIds.getCheckModeUserId()
    }

    /**
     * Loads the system conversation from the IM; emits it (or nothing when there is none) and
     * completes.
     */
    fun loadNewMessages(): Observable<List<V2TIMConversation>> {
        // A ReplayProcessor keeps the callback's result, so a subscriber that arrives after the IM
        // has answered still gets the list and the completion.
        return ReplayProcessor.create<List<V2TIMConversation>>().apply {
            // IM ids of one-to-one conversations are "c2c_" followed by the user id, so here the
            // system sender's id is appended.
            V2TIMManager.getConversationManager().getConversation(String.format("c2c_%s", targetId),
                object : V2TIMValueCallback<V2TIMConversation> {
                    override fun onSuccess(conversation: V2TIMConversation) {
                        // A conversation without a last message counts as absent: an empty list is
                        // emitted, so callers see nothing to show rather than an error.
                        this@apply.onNext(if (conversation.lastMessage != null) listOf(conversation) else emptyList())
                        this@apply.onComplete()
                    }

                    override fun onError(code: Int, msg: String?) {
                        this@apply.onError(RongConversationException("加载系统消息失败，code:$code, msg:$msg"))
                    }
                })
        }.toObservable()
    }
}
