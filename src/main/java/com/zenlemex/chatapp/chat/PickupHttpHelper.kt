/*
 * Sends a greeting request for a list of user ids tied to a dynamic id, and reports each result to
 * GreetManager. On success, it writes the returned gift and session messages into the local TIM
 * C2C message store. A single shared instance lives in INSTANCE; call setUp with a lifecycle owner
 * first so that onDestroy clears the instance and disposes the request. Two pieces of mutable
 * state are shared across calls: disposable, the latest request subscription, and userID, the last
 * uid whose user row was checked.
 */
package com.zenlemex.chatapp.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.gj.basemodule.db.AppDatabase
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.rong.event.MessageEvent
import com.gj.rong.message.CustomNotifMessage
import com.gj.rong.message.CustomerMessage
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.PickupResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus

import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.response.HttpResponse
import tv.zenlemex.core.util.JsonUtils

class PickupHttpHelper : LifecycleObserver {
    /**
     * Assigned in doOnSubscribe by each pickUp call, so it holds only the most recent
     * subscription, which onDestroy disposes.
     */
    private var disposable: Disposable? = null

    companion object {

        /**
         * Created lazily by getInstance and reset to null in onDestroy, so the next getInstance
         * builds a fresh helper.
         */
        var INSTANCE: PickupHttpHelper? = null

        @JvmStatic
        fun getInstance(): PickupHttpHelper {
            // Reading INSTANCE into a local lets the compiler smart-cast it, so the function can
            // return a non-null value.
            var instance = INSTANCE
            if (instance == null) {
                instance = PickupHttpHelper()
                INSTANCE = instance
            }
            return instance
        }
    }

    fun setUp(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(){
        Logger.info("mmmm","ChatHttpHelper onCreate")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        // After this, getInstance returns a new object, while this destroyed one is left
        // unreferenced.
        PickupHttpHelper.INSTANCE = null
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        Logger.info("mmmm","ChatHttpHelper onDestroy")
    }

    /**
     * 动态打招呼
     */
    fun pickUp(ids: Array<String>, dynamicId: Long, hashCode: Int) {
        Logger.info("mmm", "pickUp start")
        FriendsRepository.getInstance()
            .pickupUsers(ids, dynamicId)
            .doOnSubscribe { disposable -> this.disposable = disposable }
            .subscribe(object : ErrorHandlingObserver<HttpResponse<PickupResult>>() {
                override fun onNext(httpResponse: HttpResponse<PickupResult>) {
                    Logger.info("mmm", "pickUp end success")
                    // Success and failure both emit a GreetObserverModel; success carries the
                    // response with a null error, failure the reverse. Both pass through ids,
                    // dynamicId and hashCode so listeners can match the result to its request.
                    GreetManager.getInstance().emit(GreetObserverModel(httpResponse, null, ids, dynamicId, hashCode))

                    // tim 需要写入本地消息表
                    val msgList = httpResponse.data.msgList
                    insertToIM(msgList)
                }

                override fun onApiFailed(ex: ApiException?): Boolean {
                    Logger.info("mmm", "pickUp end failure")
                    GreetManager.getInstance().emit(GreetObserverModel(null, ex, ids, dynamicId, hashCode))

                    // Returns false only for codes 50203 and 60003, and true for any other code or
                    // a null exception; for example, code 60003 gives false.
                    return !(ex != null && ex.code == 50203
                            || ex != null && ex.code == 60003)
                }
            })
    }


    /**
     * 保存tim消息到本地
     */
    private fun insertToIM(msgList: List<PickupResult.MessageBean>) {
        // Each bean yields one gift message followed by one message per session custom entry, all
        // sent to msgInfo.toUid with the current user's id as sender.
        for (messageBean in msgList) {
            // 处理 礼物消息，先插入本地
            val message =
                CustomerMessage.obtainWithExtra(messageBean.gift, messageBean.msgInfo, null)
            val id = UserInfoConfig.getInstance().id
            val imMessage = V2TIMManager.getMessageManager()
                .createCustomMessage(JsonUtils.getInstance().toJson(message).toByteArray())
            val toId = messageBean.msgInfo.toUid
            insertTimMessageToLocal(imMessage, toId, id)

            for (it in messageBean.sessCustomMsgList){
                val customNotifyMessage = CustomNotifMessage.obtainMsg(it.content, it.jumpKey)
                val v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(
                    JsonUtils.getInstance().toJson(customNotifyMessage).toByteArray(),
                    "打招呼",
                    "GJ:Sess:TxtCustom".toByteArray()
                )
                // Marking the notification this way keeps it from becoming the conversation's last
                // message in TIM.
                v2TIMMessage.isExcludedFromLastMessage = true
                insertTimMessageToLocal(v2TIMMessage, messageBean.msgInfo.toUid, id)
            }
        }
    }

    /**
     * Starts empty, so the first insert always checks the database; consecutive inserts to the
     * same uid then skip the lookup.
     */
    private var userID: String = ""

    /**
     * 将TIM消息插入本地消息表
     * @param v2TIMMessage
     * @param uid
     * @param sender
     */
    private fun insertTimMessageToLocal(v2TIMMessage: V2TIMMessage, uid: String, sender: String) {
        if (userID != uid) {
            //首先查询是否已经在表中存在基本信息
            val imUserInfoDao = AppDatabase.getAppDataBase()!!.imUserInfoDao
            // A row is inserted with sessStatus 1 only when countUser returns 0 for this uid and
            // 1.
            if (imUserInfoDao.countUser(uid,1) == 0) {
                // 如果表中不存在，就插入基本信息
                val imUserInfo = IMUserInfo()
                imUserInfo.uid = uid
                imUserInfo.sessStatus = 1
                AppDatabase.getAppDataBase()!!.imUserInfoDao.insertUserInfos(imUserInfo)
            }
            userID = uid
        }

        // The callback runs asynchronously; on success it posts a MessageEvent with the inserted
        // message to EventBus subscribers.
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(v2TIMMessage,uid,sender,object: V2TIMValueCallback<V2TIMMessage>{
            override fun onSuccess(timMessage: V2TIMMessage) {
                Logger.warn("PickupMsg","insert success message.status")
                EventBus.getDefault().post(MessageEvent(timMessage))
            }

            override fun onError(code: Int, msg: String) {
                Logger.error(TAG, "tim 插入本地消息 失败 code = $code  s = $msg", true)
            }
        })

    }

    private val TAG: String = "PickupHttpHelper"

}
