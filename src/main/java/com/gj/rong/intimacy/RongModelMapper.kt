/*
 * Pairs every conversation in a stream with the user record given at construction.
 * ConversationLoader creates one mapper per user, so its results carry that user.
 */
package com.gj.rong.intimacy

import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.bean.RongModel
import com.tencent.imsdk.v2.V2TIMConversation
import io.reactivex.functions.Function

class RongModelMapper(private val userInfo: IMUserInfo) :
    Function<V2TIMConversation, RongModel> {

    override fun apply(t: V2TIMConversation): RongModel {
        return toRongModel(t)
    }

    private fun toRongModel(conversation: V2TIMConversation): RongModel {
        return RongModel(conversation, userInfo)
    }
}
