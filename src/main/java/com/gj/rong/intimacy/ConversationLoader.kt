/*
 * Turns a user record into an Observable of that user's one-to-one conversation. The SDK request
 * reports to a ConversationCallback, which feeds a ReplayProcessor, and each conversation is
 * paired with the user as a RongModel.
 */
package com.gj.rong.intimacy

import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.bean.RongModel
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.processors.ReplayProcessor

object ConversationLoader : Function<IMUserInfo, Observable<RongModel>> {

    override fun apply(t: IMUserInfo): Observable<RongModel> {
        return loadConversation(t)
    }

    private fun loadConversation(userInfo: IMUserInfo): Observable<RongModel> {
        // The replay processor keeps the result, so a reply that arrives before anyone subscribes
        // is still delivered.
        val replayProcessor = ReplayProcessor.create<V2TIMConversation>()
        // The id is c2c_ followed by the uid, e.g. uid 42 gives c2c_42.
        V2TIMManager.getConversationManager().getConversation(
            String.format("c2c_%s", userInfo.uid),
            ConversationCallback(replayProcessor)
        )
        return replayProcessor.toObservable().map(RongModelMapper(userInfo))
    }
}
