package com.gj.rong.conversations.handler

import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.RongConversationException
import com.gj.rong.conversations.finder.ConversationExistChecker
import com.gj.rong.conversations.provider.ConversationItems
import com.gj.rong.conversations.targetId
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import io.reactivex.Observable
import io.reactivex.processors.ReplayProcessor

/**
 * The operations on conversations of the list: pin and unpin, delete, and the set of
 * conversations with unread messages.
 */
class ConversationHandler(private val conversationExistChecker: ConversationExistChecker) {

    private val unreadConversations = LinkedHashSet<String>()

    private var toTopTotalCount = 0

    fun getConversationExistChecker(): ConversationExistChecker = conversationExistChecker

    /** How many conversations are pinned at present. */
    fun setToTopTotalCount(count: Int) {
        toTopTotalCount = count
    }

    @Synchronized
    fun addUnreadConversation(targetId: String) {
        unreadConversations.add(targetId)
    }

    @Synchronized
    fun removeUnreadConversation(targetId: String) {
        unreadConversations.remove(targetId)
    }

    @Synchronized
    fun hasUnreadMsg(): Boolean = unreadConversations.isNotEmpty()

    /**
     * Marks every message read; the block runs once the IM has done so.
     */
    fun ignoreAll(block: () -> Unit) {
        V2TIMManager.getMessageManager().markAllMessageAsRead(object : V2TIMCallback {
            override fun onSuccess() {
                synchronized(this@ConversationHandler) { unreadConversations.clear() }
                block()
            }

            override fun onError(code: Int, desc: String?) {
            }
        })
    }

    /**
     * The index of the first listed conversation with unread messages, or -1.
     */
    fun findLatestUnreadConversation(items: List<Any>): Observable<Int> {
        return Observable.fromCallable {
            synchronized(this) {
                items.indexOfFirst { it is RongModel && unreadConversations.contains(it.targetId) }
            }
        }
    }

    fun setToTop(rongModel: RongModel): Observable<RongModel> = pin(rongModel, true)

    fun cancelToTop(rongModel: RongModel): Observable<RongModel> = pin(rongModel, false)

    private fun pin(rongModel: RongModel, isTop: Boolean): Observable<RongModel> {
        val emitter = ReplayProcessor.create<RongModel>()
        val conversation = rongModel.timConversation
        if (conversation == null) {
            // Only IM conversations can be pinned; a local one just takes the flag.
            rongModel.isRCTop = isTop
            emitter.onNext(rongModel)
            emitter.onComplete()
        } else {
            V2TIMManager.getConversationManager().pinConversation(conversation.conversationID, isTop,
                SetToTopCallback(emitter, rongModel, isTop))
        }
        return emitter.toObservable().doOnNext { it.isRCTop = isTop }
    }

    /**
     * Marks the other user as a close friend (or not) in the model; the lists show it at once.
     */
    fun setCloseFriend(rongModel: RongModel, isCloseFriend: Boolean) {
        rongModel.userInfo?.isCloseFriend = if (isCloseFriend) 1 else 0
    }

    /**
     * Deletes the conversations one after another; each one deleted is emitted.
     */
    fun deleteAll(conversations: List<V2TIMConversation>, items: ConversationItems): Observable<V2TIMConversation> {
        return Observable.fromIterable(conversations)
            .concatMap { conversation -> deleteConversation(conversation).map { conversation } }
    }

    fun delete(rongModel: RongModel): Observable<RongModel> {
        val conversation = rongModel.timConversation
            ?: return Observable.error(RongConversationException("会话不存在"))
        return deleteConversation(conversation).map { rongModel }
    }

    fun deleteConversation(conversation: V2TIMConversation): Observable<V2TIMConversation> {
        val emitter = ReplayProcessor.create<V2TIMConversation>()
        V2TIMManager.getConversationManager().deleteConversation(conversation.conversationID, object : V2TIMCallback {
            override fun onSuccess() {
                removeUnreadConversation(conversation.targetId())
                emitter.onNext(conversation)
                emitter.onComplete()
            }

            override fun onError(code: Int, desc: String?) {
                emitter.onError(RongConversationException("删除会话失败，code:$code, msg:$desc"))
            }
        })
        return emitter.toObservable()
    }
}
