package com.lormedex.calridex.live

import com.tencent.rtmp.TXLiveBase
import tv.zenlemex.core.log.Logger

/**
 * Sets up the live SDK once per process; the licence itself is set by the application.
 */
object LiveSdkHelper {
    private const val TAG = "LiveSdkHelper"

    @Volatile
    private var initialized = false

    fun init() {
        if (initialized) return
        initialized = true
        Logger.info(TAG, "live sdk " + TXLiveBase.getSDKVersionStr())
    }
}
