/*
 * Starts the ad conversion SDK once and reports the Android ID once, but only while
 * AppConfig.enableTT is set. The two flags are separate, so setHasReport(false) lets the next init
 * report again without re-initialising the SDK.
 */
package com.zenlemex.login.common

import android.app.Activity
import com.gj.basemodule.common.AppConfig
import com.zenlemex.login.http.ChatAppConfigDataHelper

/**
 * 广告转化sdk初始化及上报
 */
object BDADSUtil {
    private var hasReport = false// app event 是否上报
    private var hasInit = false//是否初始化

    fun setHasReport(b: Boolean) {
        hasReport = b
    }

    fun getHasReport(): Boolean {
        return hasReport
    }

    fun init(activity: Activity) {
        val appConfig = AppConfig.getInstance()
        // When disabled, neither flag changes, so a later call after enabling can still init and
        // report.
        if (!appConfig.enableTT) {
            return
        }
        if (!hasInit) {
            hasInit = true
            val appEventConfig = com.bytedance.ads.convert.config.BDConvertConfig()
            appEventConfig.setEnableLog(false)
            com.bytedance.ads.convert.BDConvert.INSTANCE.init(activity, appEventConfig, activity)
        }
        if (!hasReport) {
            hasReport = true
            ChatAppConfigDataHelper.getInstance().reportAndroidId()
        }
    }
}
