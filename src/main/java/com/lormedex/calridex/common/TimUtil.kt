/*
 * Starts the IM delegate with a fixed app id; later init calls return early.
 */
package com.lormedex.calridex.common

import android.content.Context
import com.gj.im.TimDelegate

object TimUtil {

    /**
     * 用作标识IM的对象是否初始化的标识
     */
    private var isInit = false
    private val sdkAppId = 1400492992

    fun init(context: Context) {
        if (isInit) {
            return
        }
        isInit = true
        TimDelegate.init(context, sdkAppId)
    }
}
