package com.gj.rong.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.event.GiftPlayEvent
import com.gj.rong.event.OnSendGiftEvent
import com.gj.rong.gift.GiftPlayData
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.LinkedBlockingQueue

/**
 * Gifts to play on the call screen with [toUid]: the ones this user sends to them
 * ([OnSendGiftEvent]) and the queues of gifts received in their conversation ([GiftPlayEvent]).
 * Gifts of other conversations are not passed on.
 */
class CallGiftPlayViewModel(private val toUid: String) : ViewModel() {

    private val giftPlayRelay = PublishRelay.create<GiftPlayData>()
    val giftPlayObservable: Observable<GiftPlayData> = giftPlayRelay

    private val giftQueueRelay = PublishRelay.create<LinkedBlockingQueue<GiftPlayData>>()
    val giftQueueObservable: Observable<LinkedBlockingQueue<GiftPlayData>> = giftQueueRelay

    init {
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendGift(event: OnSendGiftEvent) {
        if (event.message.userID != toUid) return
        val gift = event.giftResponse.gift ?: return
        val me = UserInfoConfig.getInstance()
        giftPlayRelay.accept(GiftPlayData(
            giftNum = event.giftNum.toIntOrNull() ?: 1,
            effect = if (gift.androidEffect.isNullOrEmpty()) gift.androidVapEffect.orEmpty() else gift.androidEffect,
            giftComboNum = gift.comboNum?.toIntOrNull() ?: 0,
            giftId = gift.id?.toIntOrNull() ?: 0,
            giftName = gift.name.orEmpty(),
            giftPrizePool = gift.price?.toDoubleOrNull()?.toInt() ?: 0,
            giftImgUrl = gift.imgPreview.orEmpty(),
            uid = me.id.orEmpty(),
            nickname = me.nickname.orEmpty(),
            icon = me.headPic.orEmpty(),
            toNickname = "",
            toUid = toUid,
            showType = gift.showType
        ))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGiftPlay(event: GiftPlayEvent) {
        if (event.targetId == toUid) giftQueueRelay.accept(event.queen)
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
    }
}

class CallGiftPlayViewModelFactory(private val toUid: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CallGiftPlayViewModel(toUid) as T
}
