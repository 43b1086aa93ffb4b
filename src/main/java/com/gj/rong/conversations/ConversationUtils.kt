package com.gj.rong.conversations

import com.gj.rong.rongTim.MessageContent
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * The conversation helpers for Java-style callers.
 */
object ConversationUtils {
    @JvmStatic
    fun convert2MessageContent(message: V2TIMMessage): MessageContent? = com.gj.rong.conversations.convert2MessageContent(message)
}
