/*
 * Pulls the conversation list out of an SDK page result for an Rx map step.
 */
package com.gj.rong.intimacy

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import io.reactivex.functions.Function

object ConversationListExtractor : Function<V2TIMConversationResult, List<V2TIMConversation>> {

    override fun apply(t: V2TIMConversationResult): List<V2TIMConversation> {
        return extractConversations(t)
    }

    private fun extractConversations(result: V2TIMConversationResult): List<V2TIMConversation> {
        // A null list becomes an empty ArrayList, so the next operators always get a list and
        // never null.
        return result.conversationList ?: ArrayList()
    }

}
