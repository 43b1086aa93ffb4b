/*
 * Builds a RongModel from an SDK conversation. It uses a new user record whose intimacy and
 * last-message time come from the conversation's last message rather than from stored user data.
 */
package com.gj.rong.intimacy

import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.convert2MessageContent
import com.gj.rong.conversations.targetId
import com.gj.rong.intimacy2.getIntimacy
import com.tencent.imsdk.v2.V2TIMConversation
import io.reactivex.functions.Function

object ConversationToRongModel : Function<V2TIMConversation, RongModel> {

    override fun apply(t: V2TIMConversation): RongModel {
        return toRongModelWithIntimacy(t)
    }

    private fun toRongModelWithIntimacy(conversation: V2TIMConversation): RongModel {
        val userInfo = IMUserInfo()
        // Intimacy comes from the last message's converted content together with the
        // conversation's target id.
        userInfo.intimacy = getIntimacy(
            convert2MessageContent(conversation.lastMessage),
            conversation.targetId()
        )
        // The SDK timestamp is in seconds, and multiplying by 1000 gives milliseconds, e.g.
        // 1700000000 becomes 1700000000000.
        userInfo.lastMsgTimeMills = conversation.lastMessage.timestamp * 1000L
        return RongModel(conversation, userInfo)
    }

}
