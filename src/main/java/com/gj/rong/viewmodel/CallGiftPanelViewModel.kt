/*
 * Backs a gift panel shown during a call with the user toUid, exposing the gift list, the coin
 * balance and several prompt triggers as LiveData for the UI to observe. The balance is refreshed
 * from three sources: recharge events, loadBalance and each successful send. sendGift asks the
 * server to validate the gift, and each API error code sets a different prompt LiveData. On
 * success, a custom gift message is written into local Tencent IM storage, then intimacy is saved
 * and an OnSendGiftEvent is posted. Subscriptions added to the shared CompositeDisposable are
 * cleared in onCleared.
 */
package com.gj.rong.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.orhanobut.logger.Logger
import com.lormedex.calridex.live.model.LiveGift
import com.lormedex.calridex.live.model.LiveRoomGifts
import com.lormedex.calridex.user.model.UserInfoLite
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.network.EmptyObserver
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.rong.conversations.provider.UserInfoProvider
import com.gj.rong.event.OnSendGiftEvent
import com.gj.rong.message.CustomerMessage
import com.gj.rong.model.GiftInfo
import com.gj.rong.model.GiftMsgInfo
import com.gj.rong.model.GiftResponse
import com.gj.rong.repository.IMRepository
import com.zenlemex.chatpay.common.pay.PayRepository
import com.zenlemex.chatpay.common.ui.RechargeHelper
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.JsonUtils

/**
 * Description:通话礼物面板ViewModel
 */
class CallGiftPanelViewModel(private val toUid: String) : ViewModel() {

    companion object {
        private const val TAG = "CallGiftViewModel"
    }

    /**
     * Overwritten from each successful send response, and stays false until the first one.
     */
    var needShowSendGiftAlert = false
    /**
     * Holds the subscriptions from init, loadGiftList and loadBalance, so they all end when the
     * ViewModel is cleared.
     */
    private val disposable = CompositeDisposable()

    // 礼物列表
    private var _giftList = MutableLiveData<LiveRoomGifts>()
    val giftList: LiveData<LiveRoomGifts> = _giftList

    // 余额
    private var _balance = MutableLiveData<String>()
    val balance: LiveData<String> = _balance

    /**
     * Only the emission matters here, since the value is always 0; it fires for code 50203 when
     * the error data is a JSONObject.
     */
    private var _auditAvatar = MutableLiveData<Byte>()
    val auditAvatar: LiveData<Byte> = _auditAvatar

    /**
     * Carries the server's message for code 50202, or an empty string when the message is null.
     */
    private var _showRealPersonAuth = MutableLiveData<String>()
    val showRealPersonAuth: LiveData<String> = _showRealPersonAuth

    //当头像或语音认证未通过时，点送礼物的提示
    private var _auditVoiceOrRealPeople = MutableLiveData<Byte>()
    val auditVoiceOrRealPeople: LiveData<Byte> = _auditVoiceOrRealPeople

    //没有审核通过的头像
    private var _noAvatar = MutableLiveData<String>()
    val noAvatar: LiveData<String> = _noAvatar

    // 去充值
    private var _needRecharge = MutableLiveData<Byte>()
    val needRecharge: LiveData<Byte> = _needRecharge

    private val userInfoProvider = UserInfoProvider()

    /**
     * Runs at construction, so recharge events update the balance even before loadBalance is
     * called.
     */
    init {
        Logger.t("CallGiftViewModel").d("正在和 $toUid 通话中.....")
        //监听充值
        RechargeHelper.events.observeRecharge()
            .doOnSubscribe {
                disposable.add(it)
            }
            .doOnNext {
                // Replaces the balance with the recharge event's value as a string.
                _balance.value = it.toString()
            }
            .subscribe(EmptyObserver())
    }

    // 加载礼物
    fun loadGiftList() {
        IMRepository.getInstance().fetchGiftList()
            .doOnSubscribe {
                disposable.add(it)
            }
            .subscribe(object : ErrorHandlingObserver<LiveRoomGifts>() {

                // Only onNext is overridden, so failures fall to ErrorHandlingObserver's default
                // handling.
                override fun onNext(roomGifts: LiveRoomGifts) {
                    _giftList.value = roomGifts
                }
            })
    }


    // 加载用户信息
    fun loadBalance() {
        // 获取用户余额
        PayRepository.getInstance().fetchUserInfo(true, false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe{
                disposable.add(it)
            }
            .doOnNext {
                // Besides the balance, this writes the VIP level into the global UserInfoConfig as
                // a side effect.
                _balance.value = it.coin.toString()
                UserInfoConfig.getInstance().updateVipLevel(it.vipLevel)
            }
            .subscribe(EmptyObserver()) //EmptyObserver()是标准空观察者
    }

    //  发送礼物
    fun sendGift(gift: LiveGift, num: String) {
        // Nothing is shown or stored locally until the server accepts the gift.
        checkPrivateGiftMessageByServer(gift, num)
    }

    //服务器校验送礼
    private fun checkPrivateGiftMessageByServer(gift: LiveGift, giftNum: String) {
        val imRepository = IMRepository.getInstance()
        imRepository.sendGift(toUid, gift.id, gift.pkgItemsetId, gift.isVipGift, giftNum)
            .subscribe(object : ErrorHandlingObserver<GiftResponse>() {

                // Returns true for 10013, 50202, 60000 and any unlisted code, and false for 60003
                // and 50203; the boolean goes back to ErrorHandlingObserver.
                override fun onApiFailed(e: ApiException): Boolean {
                    // Each prompt LiveData below is set with 0 or the server message, and the UI
                    // reacts to the emission.
                    if (e.code == 10013) {
                        //需要语音认证或真人认证
                        _auditVoiceOrRealPeople.value = 0
                        return true
                    }

                    if (e.code == 50202) {
                        _showRealPersonAuth.value = e.message ?: ""
                        return true
                    }
                    if (e.code == 60000) {
                        _needRecharge.value = 0
                        return true
                    }

                    if (e.code == 60003) {
                        _noAvatar.value = (e.message ?: "")
                        return false
                    }

                    // If the data is null or not a JSONObject, nothing is emitted, but false is
                    // still returned.
                    if (e.code == 50203) {
                        if (e.data != null && e.data is JSONObject) {
                            _auditAvatar.value = 0
                        }
                        return false
                    }

                    // Any other code, such as 500, returns true without setting any LiveData.
                    return true
                }

                override fun onNext(response: GiftResponse) {
                    onSenGiftSuccess(response, gift, giftNum)
                }
            })
    }

    private fun onSenGiftSuccess(response: GiftResponse, gift: LiveGift, giftNum: String) {
        needShowSendGiftAlert = response.showSendGiftAlert
        // The server's total coin value directly replaces the local balance.
        _balance.value = response.totalMfCoin
        // Null effect strings become empty strings, while showType comes from the local gift and
        // not from the response.
        val giftInfo = (GiftInfo.createFull(
            response.gift.id,
            giftNum,
            response.gift.imgPreview,
            response.gift.name,
            response.gift.price,
            response.gift.androidEffect ?: "",
            response.gift.androidVapEffect ?: "",
            response.gift.androidEmperorEffect,
            gift.showType
        ))
        // The notice target is addressed to toUid, with the VIP level and mbId taken from the
        // server response.
        val target = (GiftMsgInfo.createNoticeMsg())
        target.toUid = toUid
        target.vipLevel = response.msgInfo.vipLevel
        target.mbId = response.msgInfo.mbId
        val giftMessage = (CustomerMessage.obtainWithExtra(giftInfo, target, null))

        // The message is serialized to JSON, and its bytes become the payload of a custom IM
        // message.
        val payload = JsonUtils.getInstance().toJson(giftMessage)
        val message = V2TIMManager.getMessageManager().createCustomMessage(payload.toByteArray())
        // Stored locally as a C2C message in the toUid conversation, with the current user's id as
        // sender.
        V2TIMManager.getMessageManager()
            .insertC2CMessageToLocalStorage(
                message,
                toUid,
                UserInfoConfig.getInstance().id,
                object : V2TIMValueCallback<V2TIMMessage?>{
                    // Runs only when the insert succeeds; a null message skips both the intimacy
                    // update and the event.
                    override fun onSuccess(msg: V2TIMMessage?) {
                        tv.zenlemex.core.log.Logger.info("mmmm", "tim 插入礼物消息成功", true)
                        if (msg != null) {
                            saveIntimacyToDB(msg, response.intimacy)
                        }

                        if (msg != null) {
                            EventBus.getDefault().post(
                                (OnSendGiftEvent(response, gift, giftNum, msg))
                            )
                        }
                    }

                    // A failed insert is only logged, so the balance has already changed but no
                    // event is posted.
                    override fun onError(code: Int, msg: String) {
                        tv.zenlemex.core.log.Logger.info("mmmm","tim 插入礼物消息失败code = $code  s = $msg",true)
                    }
                })
    }

    /**
     * 更新亲密度
     */
    private fun saveIntimacyToDB(message: V2TIMMessage, intimacy: Int) {
        // The IM timestamp is in seconds and is scaled to milliseconds, for example 12 becomes
        // 12000.
        this.userInfoProvider.updateIntimacy(
            message.userID,
            intimacy, message.timestamp * 1000
        )
            .subscribe(EmptyObserver())
    }

    /**
     * Clearing the disposable ends the recharge, gift-list and balance subscriptions.
     */
    override fun onCleared() {
        super.onCleared()
        disposable.clear()
    }
}
