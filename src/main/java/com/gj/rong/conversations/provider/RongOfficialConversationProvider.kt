/*
 * Fetches two special Tencent IM conversations, the official assistant's one-to-one chat and a
 * family group chat, and hands each back as an Observable that emits a single list and then
 * completes, or fails with RongConversationException. Each call starts the SDK request at once and
 * feeds the callback's result into a fresh ReplayProcessor, so a subscriber that attaches after
 * the callback has fired still receives the list. Nothing is cached between calls.
 */
package com.gj.rong.conversations.provider

import android.text.TextUtils
import com.gj.rong.conversations.RongConversationException
import com.gj.rong.rongTim.Conversation
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.reactivex.Observable
import io.reactivex.processors.ReplayProcessor
import tv.zenlemex.core.log.Logger

class RongOfficialConversationProvider {
    companion object {
        private const val TAG = "RongOfficialConversationProvider"

        @JvmStatic
        val TYPE = Conversation.ConversationType.SYSTEM

        /**
         * Assistant user id, formatted into the c2c conversation ID below; companionType and
         * companionTargetId return this same value.
         */
        @JvmStatic
        val targetId = "2199963"

        /** The official assistant's user id, the one conversation kept apart from the private chats. */
        @JvmStatic
        val companionType = targetId

        @JvmStatic
        val companionTargetId = targetId

        /**
         * Same digits as targetId, but a compile-time constant, so it can be used where a constant
         * expression is required.
         */
        const val CONVERSATION_CODE = "2199963"

        @JvmStatic
        val conversationType = TYPE
    }


    fun provideOfficial(): Observable<List<V2TIMConversation>> {
        // The request runs when this method is called, not on subscription; replay makes sure a
        // late subscriber still gets the emitted list.
        return ReplayProcessor.create<List<V2TIMConversation>>().apply {
            val officialConversations = arrayListOf<V2TIMConversation>()
            // With the id above this yields "c2c_2199963".
            val conversationID = String.format(
                "c2c_%s", targetId //小助手id
            )

            //获取小助手
            V2TIMManager.getConversationManager().getConversation(conversationID,
                object : V2TIMValueCallback<V2TIMConversation> {
                    override fun onSuccess(timConversation: V2TIMConversation) {
                        // Without a last message the assistant is left out, so subscribers get an
                        // empty list rather than an error.
                        if (timConversation.lastMessage != null) {
                            Logger.debug(TAG, "加载到小助手，来自tim")
                            officialConversations.add(timConversation)
                        }
                        this@apply.onNext(officialConversations)
                        this@apply.onComplete()
                    }

                    // On failure no list is emitted and the stream ends with the error.
                    override fun onError(code: Int, msg: String?) {
                        val err = "加载小助手失败，code:$code, msg:$msg"
                        Logger.info(TAG, err, true)
                        this@apply.onError(RongConversationException(err))
                    }
                })
        }.toObservable()

    }

    fun provideFamily(fid: String?): Observable<List<V2TIMConversation>> {

        return ReplayProcessor.create<List<V2TIMConversation>>().apply {

            // Null, "" or "0" emits an empty list and completes without any SDK call.
            if (TextUtils.isEmpty(fid) || fid == "0") {
                Logger.debug(TAG, "无家族")
                onNext(arrayListOf())
                onComplete()
                return@apply
            }

            val familyConversations = arrayListOf<V2TIMConversation>()

            val conversationID = String.format(
                "group_%s", fid //家族id
            )
            //获取家族
            V2TIMManager.getConversationManager().getConversation(conversationID,
                object : V2TIMValueCallback<V2TIMConversation> {
                    override fun onSuccess(timConversation: V2TIMConversation) {
                        Logger.debug(
                            TAG,
                            "加载到家族会话1，来自tim,有效消息:" + (timConversation.lastMessage != null)
                        )
                        // Added whether or not it has a last message, unlike the assistant
                        // conversation.
                        familyConversations.add(timConversation)

                        this@apply.onNext(familyConversations)
                        this@apply.onComplete()
                    }

                    override fun onError(code: Int, msg: String?) {
                        val err = "加载家族会话失败，code:$code, msg:$msg"
                        Logger.info(TAG, err, true)
                        this@apply.onError(RongConversationException(err))
                    }
                })

        }.toObservable()

    }

}
