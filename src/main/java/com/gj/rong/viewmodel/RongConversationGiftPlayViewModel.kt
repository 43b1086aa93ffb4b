/*
 * Builds GiftPlayData records for gift animation playback from four sources: an intimacy effect
 * message, a gift plus its sender, a gift plus one of its sub-effects, and a stored
 * GiftEffectBean. It also relays gifts that were sent successfully to observers. The message-based
 * builder sits in the companion, so it needs no instance. Only senGiftSuccess feeds the shared
 * relay, and anyone watching onSendGift receives what it pushes.
 */
package com.gj.rong.viewmodel

import androidx.lifecycle.ViewModel

import com.gj.basemodule.db.model.GiftEffectBean
import com.gj.rong.gift.GiftPlayData
import com.gj.rong.message.IntimacyEffectMessage
import com.gj.rong.model.GiftInfo
import com.gj.rong.model.MsgUserInfo
import com.jakewharton.rxrelay2.PublishRelay

import io.reactivex.Observable

import java.util.Objects

class RongConversationGiftPlayViewModel : ViewModel() {
    companion object {
        /**
         * Uses the extra's vapEffect when it is non-null, otherwise its effect, and an empty
         * string when extra itself is null. requireNonNull throws NullPointerException if the
         * message has no uid.
         */
        fun convertToGiftPlay(message: IntimacyEffectMessage): GiftPlayData {
            return GiftPlayData(
                giftNum = 1,
                effect = message.extra?.run{ vapEffect ?: effect } ?: "",
                giftComboNum = 0,
                giftId = 0,
                giftName = "",
                giftPrizePool = 0,
                giftImgUrl = "",
                uid = Objects.requireNonNull(message.uid),
                nickname = message.fromNickname,
                icon = message.fromHeadPic,
                toNickname = message.toNickname,
                toUid = message.toUid,
                showType = 1,
                createdAt = System.currentTimeMillis()
            ).apply {
                // The recipient head picture is assigned after construction, inside apply.
                toHeadPic = message.toHeadPic
            }
        }
    }
    /**
     * A PublishRelay never terminates. Subscribers only get gifts pushed after they subscribe.
     */
    private val _onSendGift: PublishRelay<GiftPlayData> = PublishRelay.create()
    /**
     * Exposed as a plain Observable so callers outside can observe but cannot push.
     */
    val onSendGift: Observable<GiftPlayData> = _onSendGift

    /**
     * The Android effect wins when non-empty, otherwise the VAP effect is used. The price passes
     * through Double and is truncated, so 9.9 becomes 9.
     */
    fun convertToGiftPlay(gift: GiftInfo, user: MsgUserInfo): GiftPlayData {
        return GiftPlayData(
            giftNum = gift.num.toInt(),
            effect = if (gift.androidEffect.isNullOrEmpty()) gift.androidVapEffect.orEmpty() else gift.androidEffect,
            giftComboNum = gift.comboNum.toInt(),
            giftId = gift.id.toInt(),
            giftName = gift.name.orEmpty(),
            giftPrizePool = gift.price.toDouble().toInt(),
            giftImgUrl = gift.imgPreview.orEmpty(),
            uid = user.id.orEmpty(),
            nickname = user.name.orEmpty(),
            icon = user.icon.orEmpty(),
            toNickname = "",
            toUid = "",
            showType = gift.showType
        )
    }

    /**
     * createdAt is now + 1 + index, so sub-effects of one gift get distinct, increasing times:
     * index 0 gives now+1, and index 2 gives now+3.
     */
    fun convertToGiftPlay(gift: GiftInfo, user: MsgUserInfo, subEffect: String, index: Int): GiftPlayData {
        return GiftPlayData(
            giftNum = gift.num.toInt(),
            effect = subEffect,
            giftComboNum = gift.comboNum.toInt(),
            giftId = gift.id.toInt(),
            giftName = gift.name.orEmpty(),
            giftPrizePool = gift.price.toDouble().toInt(),
            giftImgUrl = gift.imgPreview.orEmpty(),
            uid = user.id.orEmpty(),
            nickname = user.name.orEmpty(),
            icon = user.icon.orEmpty(),
            toNickname = "",
            toUid = "",
            showType = gift.showType,
            createdAt = System.currentTimeMillis() + 1 + index
        )
    }

    fun convertToGiftPlay(gift: GiftEffectBean): GiftPlayData {
        val playData = GiftPlayData(
            giftNum = (gift.giftNum ?: "0").toInt(),
            effect = gift.giftEffect.orEmpty(),
            giftComboNum = (gift.giftComboNum ?: "0").toInt(),
            giftId = (gift.giftId ?: "0").toInt(),
            giftName = gift.giftName.orEmpty(),
            giftPrizePool = (gift.giftPrice ?: "0").toDouble().toInt(),
            giftImgUrl = gift.giftIcon.orEmpty(),
            uid = gift.fromUid.orEmpty(),
            nickname = gift.fromNickName.orEmpty(),
            icon = gift.fromAvatar.orEmpty(),
            showType = gift.showType,
            toUid = gift.toUid.orEmpty(),
            toNickname = gift.toNickname.orEmpty()
        )
        // The bean's toAvatar is the recipient head picture.
        playData.toHeadPic = gift.toAvatar.orEmpty()
        return playData
    }

    /**
     * Emits synchronously to every current subscriber of onSendGift.
     */
    fun senGiftSuccess(giftPlayData: GiftPlayData) {
        _onSendGift.accept(giftPlayData)
    }
}
