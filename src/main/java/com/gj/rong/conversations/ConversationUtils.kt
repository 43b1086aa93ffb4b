package com.gj.rong.conversations

import com.gj.rong.rongTim.MessageContent
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * The conversation helpers for Java-style callers: the room's messages, by their tags (the room's converter).
 */
object ConversationUtils {
    @JvmStatic
    fun convert2MessageContent(message: V2TIMMessage): MessageContent? = convertPri2MessageContent(message)
}
