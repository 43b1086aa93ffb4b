/*
 * Checks through UMShareAPI whether the apps needed for third-party sign-in are installed. The QQ
 * and WeChat checks show a toast and return false when the app is missing. The Weibo check sets an
 * auth type on a fresh UMShareConfig, applies it to the API and returns true either way. The
 * Alipay check returns true without checking.
 */
package com.lormedex.user.oauth

import android.app.Activity
import com.lormedex.user.R
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import tv.zenlemex.core.util.UiUtils

//根据微博是否安装设置授权方式，始终返回 true
fun isSinaInstall(activity: Activity, umShareApi: UMShareAPI): Boolean {
    val isSinaInstall = umShareApi.isInstall(activity, SHARE_MEDIA.SINA)
    val config = UMShareConfig()
    // A missing Weibo app gets auth type 2, an installed one type 1.
    if (!isSinaInstall) {
        config.setSinaAuthType(2)
    } else {
        config.setSinaAuthType(1)
    }
    // The config goes onto the UMShareAPI passed in, so later calls through that instance use it.
    umShareApi.setShareConfig(config)
    return true
}


fun isQQInstall(activity: Activity, umShareApi: UMShareAPI): Boolean {
    val isInstall = umShareApi.isInstall(activity, SHARE_MEDIA.QQ)
    if (!isInstall) {
        UiUtils.showToastRes(R.string.uninstall_qq_tip)
    }
    return isInstall
}

fun isWechatInstall(activity: Activity, umShareApi: UMShareAPI): Boolean {
    val isInstall = umShareApi.isInstall(activity, SHARE_MEDIA.WEIXIN)
    if (!isInstall) {
        UiUtils.showToastRes(R.string.uninstall_weixin_tip)
    }
    return isInstall
}

fun isAlipayInstall(): Boolean {
    return true
}
