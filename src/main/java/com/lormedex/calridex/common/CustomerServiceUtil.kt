/*
 * Opens a cloud customer-service chat for the current or a given user, and shares an
 * unread-message count as LiveData. The short toServiceActivity reads id, nickname and sex from
 * UserInfoConfig and passes them to the full overload. That overload records an analytics event,
 * builds the visitor map and calls CommonUtils.startCloudServe. On success the shared count is
 * posted as -1, and getUnreadMsgCount reads it as 0 until a value has been posted.
 */
package com.lormedex.calridex.common

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.gj.basemodule.R
import com.gj.basemodule.common.Constants
import com.gj.basemodule.model.UserInfoConfig
import com.sdk.xmwebviewsdk.interf.HttpResponseCallBack
import com.sdk.xmwebviewsdk.utils.CommonUtils
import com.umeng.analytics.MobclickAgent
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils

object CustomerServiceUtil {

    private const val HOLLYCRM_CHAT_ID = "YOUR_HOLLYCRM_CHAT_ID"
    private const val HOLLYCRM_ACCOUNT_ID = "YOUR_HOLLYCRM_ACCOUNT_ID" //客户id
    private var isInit = false

    private val csUnreadMsgCount = MutableLiveData<Int>()

    fun getCsUnreadMsgCount() = csUnreadMsgCount

    fun init(context: Context) {
        if (isInit) {
            return
        }
        isInit = true
    }

    fun toServiceActivity(context: Activity) {
        toServiceActivity(
            context,
            UserInfoConfig.getInstance().beautyId,
            UserInfoConfig.getInstance().nickname,
            UserInfoConfig.getInstance().sex.toString(),
            UserInfoConfig.getInstance().mobile
        )
    }

    fun toServiceActivity(
        context: Activity,
        partnerid: String?,
        nickname: String?,
        sex: String?,
        mobile: String?
    ) {
        // A null or empty visitor id returns before any analytics event or service request is
        // made.
        if (partnerid == null || partnerid.isEmpty()) {
            return
        }
        MobclickAgent.onEvent(UiUtils.getContext(), "contactWithCustomerService")
        val map: MutableMap<String, String?> = HashMap()
        // Any value other than "1", including null, gets the second label.
        val sexT = if (sex == "1") "男" else "女"
        map["visitorId"] = partnerid
        // For nickname Ann and sex "1", this gives 聊天-Ann-男- followed by the app name and package
        // id; a null nickname shows as the text null.
        map["nickName"] = "聊天-$nickname-$sexT-${UiUtils.getString(R.string.app_name) + Constants.PACKAGE_ID}"
        map["businessParam"]="android"
        CommonUtils.startCloudServe(context, 0, HOLLYCRM_ACCOUNT_ID, HOLLYCRM_CHAT_ID,
            map, object : HttpResponseCallBack<String> {
                override fun onSuccess(msg: String?) {
                    csUnreadMsgCount.postValue(-1)
                    Logger.error("toCustomServicePage", "onSuccess $msg")
                }

                override fun onFailUre(msg: String?) {
                    Logger.info("toCustomServicePage", "onFailUre $msg", true)
                }
            })

    }

    fun getUnreadMsgCount(): Int {
        return csUnreadMsgCount.value ?: 0
    }
}
