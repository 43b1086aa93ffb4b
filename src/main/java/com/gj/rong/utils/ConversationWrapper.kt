package com.gj.rong.utils

import com.gj.rong.rongTim.MessageContent
import com.gj.rong.summary.MessageSummary
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * A received message as an in-app notice shows it: its summary text and its time (ms).
 */
class ConversationWrapper private constructor() {

    class Wrapped(val content: String, val time: Long)

    fun convert(content: MessageContent, message: V2TIMMessage): Wrapped {
        val summary = MessageSummary.summarize(content).content?.toString() ?: ""
        return Wrapped(summary, message.timestamp * 1000)
    }

    companion object {
        @JvmStatic
        val instance = ConversationWrapper()
    }
}
