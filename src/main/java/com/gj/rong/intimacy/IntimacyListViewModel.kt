package com.gj.rong.intimacy

import android.annotation.SuppressLint
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.orhanobut.logger.Logger
import com.lormedex.calridex.common.RxSchedulers
import com.gj.basemodule.model.OnIMVoiceMsgReadEvent
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.AdapterUI
import com.gj.rong.conversations.Changer
import com.gj.rong.conversations.ConversationsData
import com.gj.rong.conversations.isPrivate
import com.gj.rong.event.OnBackFromChatViewEvent
import com.gj.rong.event.OnSetOrCancelCloseFriendEvent
import com.gj.rong.event.OnTimConversation
import com.gj.rong.message.CustomerMessage
import com.jakewharton.rxrelay2.ReplayRelay
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IntimacyListViewModel: ViewModel() {
    private val itemsRelay = ReplayRelay.create<ConversationsData>()
    val items: Observable<ConversationsData> = itemsRelay
    private val adapterUiRelay = ReplayRelay.create<AdapterUI>()
    val adapterDataChange: Observable<AdapterUI> = adapterUiRelay
    private val chatPermissionSuccessData = MutableLiveData<RongModel>()
    val chatPermissionSuccess: LiveData<RongModel> = chatPermissionSuccessData
    private val initialIntimacySuccessRelay = ReplayRelay.create<Boolean>()
    var initialIntimacySuccess: Observable<Boolean> = initialIntimacySuccessRelay
    private val latestUnreadPosData = MutableLiveData<Int>()
    val latestUnreadPos: LiveData<Int> = latestUnreadPosData
    private var disposable = CompositeDisposable()
    private val conversationsProvider = IntimacyConversationListProvider()

    companion object {
        private const val TAG = "IntimacyListViewModel"
    }

    init {
        conversationsProvider.setItemsCallback { data: ConversationsData ->
            itemsRelay.accept(data)
        }
        conversationsProvider.setAdapterUiCallback { ui: AdapterUI ->
            adapterUiRelay.accept(ui)
        }
        disposable.add(
            IntimacyUpdater.updatedIntimacyCompletedPublisher
                        .subscribe {
                            Logger.t(TAG).d("收到更新热度消息，重新刷新。。")
                            load(true)
                        }
        )
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: OnBackFromChatViewEvent) {
        if (event.rongModel == null) return
        conversationsProvider.refreshItem(event.rongModel)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: OnSetOrCancelCloseFriendEvent) {
        conversationsProvider.refreshItem(event.rongModel)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: OnTimConversation) {
        val conversationList = event.conversationList
            .filter { it.isPrivate() }
        if (conversationList.isNotEmpty()) {
            conversationsProvider.addConversations(conversationList, event.isNewAdd)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: OnIMVoiceMsgReadEvent) {
        Log.d("TAG", "onEventMainThread() called with: event = " + event.cmp)
        itemsRelay.value?.let {
            val voiceMsgCmpList = it.items
                .filterIsInstance<RongModel>()
                .filter { item -> item.lastMessageContent is CustomerMessage }
                .map { item -> item.lastMessageContent as CustomerMessage }
                .filter { item -> item.extra?.msgInfo?.voiceMsgCmp != null }
                .map { item -> item.extra!!.msgInfo!!.voiceMsgCmp }

            voiceMsgCmpList.firstOrNull { item -> item.mid == event.cmp.mid }
                ?.run {
                    Log.d("TAG", "onEventMainThread() called 更新已读状态：${event.cmp.readStatus}")
                    this.readStatus = event.cmp.readStatus
                }
        }

        // 通知列表整体刷新
        adapterUiRelay.accept(AdapterUI(Changer.ALL, -1))
    }

    @SuppressLint("CheckResult")
    fun initialIntimacy() {
        conversationsProvider.initialIntimacy()
            .subscribeOn(RxSchedulers.io)
            .doOnSubscribe {
                disposable.add(it)
            }
            .subscribe {
                initialIntimacySuccessRelay.accept(it)
            }
        conversationsProvider.startListening()
    }

    fun load(isRefresh: Boolean) {
        conversationsProvider.load(isRefresh)
    }

    fun clearUnreadStatus(rongModel: RongModel) {
        conversationsProvider.clearUnreadStatus(rongModel)
    }

    fun toTop(rongModel: RongModel, isToTop: Boolean) {
        if (isToTop) {
            conversationsProvider.pinToTop(rongModel)
        } else {
            conversationsProvider.unpinFromTop(rongModel)
        }

    }

    fun deleteConversation(rongModel: RongModel) {
        conversationsProvider.deleteConversation(rongModel)
    }

    fun toCancelCloseFriend(rongModel: RongModel) {
        conversationsProvider.toCancelCloseFriend(rongModel)
    }

    fun ignoreUnread() {
        conversationsProvider.ignoreUnread()
    }

    fun clearAll() {
        conversationsProvider.clearAll()
    }

    fun hasUnreadMsg(): Boolean {
        return conversationsProvider.hasUnreadMsg()
    }

    fun deleteAll() {
        conversationsProvider.deleteAll(true)
    }

    fun findLatestUnreadConversation() {
        conversationsProvider.setLatestUnreadPosCallback {
            latestUnreadPosData.value = it
        }
    }

    fun updateUserInfo(rongModel: RongModel) {
        conversationsProvider.updateUserInfo(rongModel)
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
        conversationsProvider.release()
        disposable.dispose()
    }
}
