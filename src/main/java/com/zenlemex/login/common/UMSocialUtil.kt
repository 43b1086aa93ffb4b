/*
 * Applies share settings once per process, requiring authorisation whenever user info is fetched
 * through the share API.
 */
package com.zenlemex.login.common

import android.content.Context
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig

object UMSocialUtil {
    private var isInit = false

    /**
     * 初始化友盟
     */
    fun init(context: Context) {
        if (isInit) return
        isInit = true
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(context).setShareConfig(config)
    }
}
