/*
 * Provides Weibo sign-in. Its install check shows a toast and returns false when Weibo is missing,
 * unlike isSinaInstall, which always returns true. start returns an auth observable for
 * SHARE_MEDIA.SINA.
 */
package com.lormedex.user.oauth

import android.app.Activity
import com.lormedex.user.R
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable
import tv.zenlemex.core.util.UiUtils

/**
 * 微博授权的实现类
 */
class SinaOAuth (
        private val activity: Activity,
        private val umShareAPI: UMShareAPI
) : IOAuthInterface {

    override fun isAppInstall(): Boolean {
        val isInstall = umShareAPI.isInstall(activity, SHARE_MEDIA.SINA)
        /** 应用是否安装提示 */
        if (!isInstall) {
            UiUtils.showToastRes(R.string.not_intall_weibo)
        }
        return isInstall
    }

    /**
     * Each call builds a new observable; nothing is shared between starts.
     */
    override fun start(): Observable<OAuthResult> {
        return UMAddOauthObservable(umShareAPI, SHARE_MEDIA.SINA, activity)
    }
}
