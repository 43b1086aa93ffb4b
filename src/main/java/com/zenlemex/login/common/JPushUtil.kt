/*
 * Initialises push once per process: it turns debug logging and auto wakeup off, grants collection
 * consent, then starts the SDK.
 */
package com.zenlemex.login.common

import android.content.Context
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface

object JPushUtil {
    private var isInit = false

    /**
     * 初始化极光推送
     */
    fun init(context: Context) {
        if (isInit) return
        isInit = true
        JPushInterface.setDebugMode(false)
        JCollectionAuth.enableAutoWakeup(context, false)
        JCollectionAuth.setAuth(context, true)
        JPushInterface.init(context.applicationContext)

        // Keeps at most three of this app's notifications shown at once.
        JPushInterface.setLatestNotificationNumber(context.applicationContext, 3)
    }
}
