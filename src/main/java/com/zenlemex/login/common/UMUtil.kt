/*
 * Wraps UMConfigure setup with the application context and the channel from ChannelUtils. preInit
 * may run any number of times, while init runs at most once per process because of the inited
 * flag.
 */
package com.zenlemex.login.common

import android.content.Context
import com.gj.basemodule.utils.ChannelUtils
import com.umeng.commonsdk.UMConfigure

object UMUtil {

    private var inited = false

    /**
     * 预初始化
     */
    fun preInit(context: Context) {
        UMConfigure.preInit(context.applicationContext, null, ChannelUtils.getChannel(context.applicationContext))
    }

    fun init(context: Context) {
        if (inited) {
            return
        }

        // Set before the SDK call, so a throwing init is not retried.
        inited = true

        UMConfigure.init(context.applicationContext, null, ChannelUtils.getChannel(context.applicationContext), 0, null)
    }

}
