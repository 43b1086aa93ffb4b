package com.zenlemex.login.common

import android.content.Context
import android.text.TextUtils
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.login.R
import com.tencent.bugly.crashreport.CrashReport
import tv.zenlemex.core.util.UiUtils

/**
 * Bug监控工具
 */
object BuglyUtil {
    private var isInit = false

    fun init(context: Context) {
        if (isInit) {
            return
        }
        // The flag is set before the SDK call, so init is not repeated even if that call throws.
        isInit = true
        // 初始化 bugly
        CrashReport.initCrashReport(
            context.applicationContext,/** 注册时申请的APPID */
            UiUtils.getContext().getString(R.string.bugly_key),
            false
        )
        // An empty id leaves reports untagged. The id is read only on the first init, so a later
        // login is not applied here.
        if (!TextUtils.isEmpty(UserInfoConfig.getInstance().id))
            CrashReport.setUserId(UserInfoConfig.getInstance().id)
    }

}
