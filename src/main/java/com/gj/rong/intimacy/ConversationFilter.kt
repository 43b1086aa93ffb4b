/*
 * Rx predicate that keeps a conversation when its intimacy is Int.MIN_VALUE, zero, or accepted by
 * IntimacyUpdater.isValid with -1. The intimacy is read from the conversation's last message and
 * target id.
 */
package com.gj.rong.intimacy

import com.gj.rong.conversations.convert2MessageContent
import com.gj.rong.conversations.targetId
import com.gj.rong.intimacy2.getIntimacy
import com.tencent.imsdk.v2.V2TIMConversation
import io.reactivex.functions.Predicate

object ConversationFilter : Predicate<Any> {

    override fun test(t: Any): Boolean {
        // Inputs that are not conversations keep 0, so they always pass.
        var intimacy = 0
        if (t is V2TIMConversation) {
            intimacy = getIntimacy(convert2MessageContent(t.lastMessage), t.targetId())
        }

        return intimacy == Int.MIN_VALUE
                || IntimacyUpdater.isValid(intimacy, -1)
                || intimacy == 0
    }

}
