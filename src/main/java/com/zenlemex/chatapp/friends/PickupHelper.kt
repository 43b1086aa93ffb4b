/*
 * Sends greeting requests and turns their results into view callbacks. pickUp forwards the target
 * ids, an optional dynamic id and the caller's hashCode to PickupHttpHelper. When a
 * GreetObserverModel result arrives, dealPickResult drops it if the activity is finishing or
 * destroyed, or if the model's hashCode does not match the caller's. It then branches on the
 * model's response when present, else on its exception, mapping each status code to a method of
 * IPickupView or DynamicPickupView. If both are null, no callback runs.
 */
package com.zenlemex.chatapp.friends

import android.app.Activity
import com.lormedex.calridex.event.OnShowHalfRechargeDialogEvent
import com.gj.basemodule.common.WebConstants
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenlemex.chatapp.chat.GreetObserverModel
import com.zenlemex.chatapp.chat.PickupHttpHelper
import com.zenlemex.chatapp.dynamic.contract.DynamicPickupView
import com.zenlemex.chatapp.friends.model.PickupResult
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import tv.zenlemex.core.log.Logger

/**
 * 打招呼功能类
 */

class PickupHelper {

    companion object {

        /**
         * 打招呼
         */
        fun pickUp(ids: Array<String>, hashCode: Int) {
            // Passing 0L means dealPickResult later fails its dynamicId > 0 test and reports
            // success to the plain view.
            pickUp(ids, 0L, hashCode)
        }

        /**
         * 动态打招呼
         */
        fun pickUp(ids: Array<String>, dynamicId: Long, hashCode: Int) {
            PickupHttpHelper.getInstance().pickUp(ids, dynamicId, hashCode)
        }

        fun <T> dealPickResult(activity: Activity, model : GreetObserverModel, mView: IPickupView<T>, mDynamicView: DynamicPickupView<T>?, hashCode: Int) {
            if (activity.isFinishing || activity.isDestroyed) {
                Logger.info("mmm", "已销毁的Activity不再处理打招呼结果")
                return
            } else {
                // Only a result whose model.hashCode equals the value this caller passes is
                // handled, so a result carrying another caller's value is ignored.
                if (hashCode != model.hashCode) {
                    Logger.info("mmm", "hashCode不一样，不播放打招呼动效")
                    return
                }
                Logger.info("mmm", "是顶部activity 并且hashCode一样，播放打招呼动效")

                val response = model.response
                val exception = model.exception
                if (response != null) {
                    Logger.info("mmm", "pickUp end success bottom")
                    val dynamicId = model.dynamicId//动态id
                    val ids = model.ids//打招呼用户Id集合
                    when (response.code) {
                        0 -> {
                            // The cast sits outside any try, so data of another type throws here
                            // to the caller of dealPickResult.
                            val data = response.data as PickupResult
                            // Example: dynamicId 5 with a non-null dynamic view calls the dynamic
                            // callback; dynamicId 5 with a null dynamic view, or dynamicId 0,
                            // calls mView instead.
                            if(dynamicId > 0 && mDynamicView != null){
                                mDynamicView.pickupSuccess(dynamicId, ids, data.msgList, data.totalMfCoin)
                            } else {
                                mView.pickupSuccess(ids, data.msgList, data.totalMfCoin)
                            }
                        }
                        50202 -> mView.noAvatar(response.msg)
                        50204 -> {
                            val data = response.data as PickupResult
                            mView.showRedEnvelope(data.redPackedId)
                        }
                        50203 -> {
                            val data = response.data as PickupResult
                            // Type 0 opens the recharge page at rechargeUrl, and any other type
                            // shows the first-recharge dialog with img.
                            if (data.type == 0) {
                                // 普通充值页
                                mView.goToRechargeTask(data.rechargeUrl)
                            } else {
                                // 首冲弹窗
                                mView.showFirstRechargeDialog(data.img)
                            }
                        }
                        10013 -> mView.auditAvatar()
                        60000 -> mView.showRealPersonAuthDialog()
                        60003 -> mView.showVoiceAndRealPeopleDialog()
                        else -> mView.loadError(response.code, response.msg)
                    }
                } else if (exception != null) {
                    Logger.info("mmm", "pickUp end failure bottom")

                    // Every failure path casts exception.data to JSONObject and parses it first,
                    // even for codes that never read the result; if data is absent or not a
                    // JSONObject, the cast throws, the catch logs it, and the view gets loadError.
                    try {
                        val json: String = (exception.data as JSONObject).toString()
                        // The result is rebuilt from the JSON text of exception.data rather than
                        // cast from it.
                        val result = Gson().fromJson<PickupResult>(json, object : TypeToken<PickupResult>() {}.type)

                        when (exception.code) {
                            // The !! throws when message is null; that too ends in the catch with
                            // a loadError callback.
                            50202 -> mView.noAvatar(exception.message!!)
                            // This failure code does not call the view, unlike the response path's
                            // 50203; it posts an event with a fixed web URL and the parsed type.
                            50203 -> {
                                EventBus.getDefault()
                                        .post(OnShowHalfRechargeDialogEvent(WebConstants.RECHARGE_WEB_URL_FOR_CHAT_HALF, result.type))
                            }
                            50204 -> mView.showRedEnvelope(result.redPackedId)
                            10013 -> mView.auditAvatar()
                            60000 -> mView.showRealPersonAuthDialog()
                            60003 -> mView.showVoiceAndRealPeopleDialog()
                            else -> mView.loadError(exception.code, exception.message)
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        // The catch also covers exceptions thrown by the view callbacks inside the
                        // when, so a failing callback is followed by loadError.
                        mView.loadError(exception.code, exception.message)
                    }
                }
            }
        }
    }
}
