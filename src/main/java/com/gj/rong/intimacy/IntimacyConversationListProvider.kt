/*
 * Reads the IM conversation list page by page from TimRoomController, keeps the private
 * conversations with a last message and valid intimacy, swaps in the user profile stored in the
 * database, and holds them sorted in one list. A whole reload is reported through the items
 * callback, while single changes and pin or delete results go through the adapter callback with a
 * position. nextSeq is the paging cursor that every page read moves on. Callbacks must be set
 * before load or startListening, or the results are not delivered.
 */
package com.gj.rong.intimacy

import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.AdapterUI
import com.gj.rong.conversations.Changer
import com.gj.rong.conversations.ConversationsData
import com.gj.rong.conversations.finder.ConversationExistChecker
import com.gj.rong.conversations.handler.ConversationHandler
import com.gj.rong.conversations.isPrivate
import com.gj.rong.conversations.provider.DBUserInfoProvider
import com.gj.rong.room.TimRoomController
import com.tencent.imsdk.v2.V2TIMConversation
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * The conversations of the intimacy list: the private IM conversations whose last message carries a
 * valid intimacy, with their users' stored profiles, pinned first and then newest first. Pin, delete and unread state go through
 * [ConversationHandler], as in the message list.
 */
class IntimacyConversationListProvider {
    /**
     * Holds RongModels only; add and every position lookup find a model through indexOf, so they
     * match by RongModel equality.
     */
    private val items = ArrayList<Any>()
    private val handler = ConversationHandler(ConversationExistChecker())
    private val disposables = CompositeDisposable()
    private var itemsCallback: ((ConversationsData) -> Unit)? = null
    private var adapterUiCallback: ((AdapterUI) -> Unit)? = null
    /**
     * Cursor returned by the last page read; 0 starts from the beginning.
     */
    private var nextSeq = 0L

    fun setItemsCallback(callback: (ConversationsData) -> Unit) {
        itemsCallback = callback
    }

    fun setAdapterUiCallback(callback: (AdapterUI) -> Unit) {
        adapterUiCallback = callback
    }

    /** Emits true once the first page of intimate conversations is read, false when it fails. */
    fun initialIntimacy(): Observable<Boolean> =
        pageOf(0).map { true }.onErrorReturnItem(false)

    fun startListening() {
        load(true)
    }

    fun load(isRefresh: Boolean) {
        // Items are cleared only once the new page arrives, so a failed refresh still reports the
        // old list.
        if (isRefresh) nextSeq = 0
        disposables.add(pageOf(nextSeq).subscribe({ models ->
            if (isRefresh) items.clear()
            models.forEach { add(it) }
            sort()
            itemsCallback?.invoke(ConversationsData(items, isRefresh))
        }, {
            itemsCallback?.invoke(ConversationsData(items, isRefresh))
        }))
    }

    /**
     * The cursor is stored before filtering, so a page with no intimate conversations still moves
     * it on.
     */
    private fun pageOf(seq: Long): Observable<List<RongModel>> =
        TimRoomController.instance.getConversationList(seq, false, true)
            .doOnNext { nextSeq = it.nextSeq }
            .map(ConversationListExtractor)
            .map { intimate(it) }

    /**
     * Drops group conversations, ones without a last message, and those the intimacy filters
     * reject; the !! relies on the conversion having set userInfo.
     */
    private fun intimate(conversations: List<V2TIMConversation>): List<RongModel> =
        conversations.filter { it.isPrivate() && it.lastMessage != null }
            .map(ConversationToRongModel::apply)
            .filter { !NoIntimacyFilter.FILTER.test(it) && IntimacyUpdater.isValid(it.userInfo!!.intimacy, -1) }
            .onEach { withStoredUser(it) }

    /** The user's profile as the message list stored it, with the intimacy and time of the last message. */
    private fun withStoredUser(model: RongModel) {
        // The stored profile replaces the converted one, keeping the intimacy and time of the last
        // message so sorting uses them.
        val stored = DBUserInfoProvider().loadUserInfo(model.targetId)
        stored.intimacy = model.userInfo!!.intimacy
        stored.lastMsgTimeMills = model.userInfo!!.lastMsgTimeMills
        model.userInfo = stored
    }

    private fun add(model: RongModel) {
        val index = items.indexOf(model)
        // Replaces an equal model in place, else appends, so reloading a page adds no duplicates.
        if (index >= 0) items[index] = model else items.add(model)
    }

    private fun sort() {
        val models = items.filterIsInstance<RongModel>()
            .sortedWith(compareByDescending<RongModel> { it.isPinnedOrTop }.then(TimeComparator))
        items.clear()
        items.addAll(models)
    }

    private fun notify(changer: Changer, position: Int) {
        adapterUiCallback?.invoke(AdapterUI(changer, position))
    }

    fun refreshItem(rongModel: RongModel) {
        // A model not in the list is reported with position -1.
        notify(Changer.CHANGE, items.indexOf(rongModel))
    }

    fun addConversations(conversations: List<V2TIMConversation>, isNewAdd: Boolean) {
        intimate(conversations).forEach { add(it) }
        sort()
        notify(Changer.ALL, -1)
    }

    fun clearUnreadStatus(rongModel: RongModel) {
        handler.removeUnreadConversation(rongModel.targetId)
        notify(Changer.CHANGE, items.indexOf(rongModel))
    }

    fun pinToTop(rongModel: RongModel) {
        // The list is sorted again only after the handler succeeds; an error changes nothing.
        disposables.add(handler.setToTop(rongModel).subscribe({ sort(); notify(Changer.ALL, -1) }, {}))
    }

    fun unpinFromTop(rongModel: RongModel) {
        disposables.add(handler.cancelToTop(rongModel).subscribe({ sort(); notify(Changer.ALL, -1) }, {}))
    }

    fun deleteConversation(rongModel: RongModel) {
        // Removed from the list only once the delete succeeded.
        disposables.add(handler.delete(rongModel).subscribe({
            val index = items.indexOf(rongModel)
            if (index >= 0) {
                items.removeAt(index)
                notify(Changer.REMOVE, index)
            }
        }, {}))
    }

    fun toCancelCloseFriend(rongModel: RongModel) {
        handler.setCloseFriend(rongModel, false)
        refreshItem(rongModel)
    }

    fun ignoreUnread() {
        handler.ignoreAll { notify(Changer.ALL, -1) }
    }

    fun clearAll() {
        items.clear()
        notify(Changer.ALL, -1)
    }

    fun hasUnreadMsg(): Boolean = handler.hasUnreadMsg()

    fun deleteAll(isNoActive: Boolean) {
        // Iterates over a filtered copy, so each removal does not disturb the loop.
        items.filterIsInstance<RongModel>().forEach { deleteConversation(it) }
    }

    fun setLatestUnreadPosCallback(block: (Int) -> Unit) {
        disposables.add(handler.findLatestUnreadConversation(items).subscribe(IntegerConsumer(block), {}))
    }

    fun updateUserInfo(rongModel: RongModel) {
        val index = items.indexOf(rongModel)
        // A model not in the list is ignored.
        if (index < 0) return
        (items[index] as RongModel).userInfo = rongModel.userInfo
        notify(Changer.CHANGE, index)
    }

    fun release() {
        // Disposes of pending work but keeps the container usable for later loads.
        disposables.clear()
    }
}
