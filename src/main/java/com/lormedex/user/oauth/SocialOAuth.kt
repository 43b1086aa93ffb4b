/*
 * Offers QQ, Sina and WeChat login as Observables of OAuthResult, all sharing one UMShareAPI taken
 * from the activity's application context. Each platform helper is created lazily on first use.
 * The QQ and WeChat paths check that the app is installed before starting, while Sina starts
 * directly. The host activity must forward onActivityResult here and call destroy to release the
 * API.
 */
package com.lormedex.user.oauth

import android.app.Activity
import android.content.Intent
import com.lormedex.user.R
import com.umeng.socialize.UMShareAPI
import io.reactivex.Observable
import tv.zenlemex.core.util.UiUtils

open class SocialOAuth(private val activity: Activity) {

    private val oAuthApi = UMShareAPI.get(activity.applicationContext)

    private val qqLazy = lazy {
        QQOAuth(activity, oAuthApi)
    }

    private val weChatLazy = lazy {
        WechatOAuth(activity, oAuthApi)
    }

    private val sinaLazy = lazy {
        SinaOAuth(activity, oAuthApi)
    }

    private val qq by qqLazy

    private val weChat by weChatLazy

    private val sina by sinaLazy

    fun qqOAuth(): Observable<OAuthResult> =
            Observable.just(qq.isAppInstall())
                .filter { qqInstalled ->
                    if (!qqInstalled) {
                        UiUtils.showToastRes(R.string.uninstall_qq_tip)
                    }
                    // Returning false drops the value, so the stream completes with no result and
                    // only the toast is shown.
                    qqInstalled
                }
                .flatMap { qq.start() }

    fun sinaOAuth(): Observable<OAuthResult> = sina.start()

    fun wechatOAuth(): Observable<OAuthResult> =
            Observable.just(weChat.isAppInstall())
                    .filter { isInstalled ->
                        if (!isInstalled) {
                            UiUtils.showToastRes(R.string.uninstall_weixin_tip)
                        }
                        isInstalled
                    }
                    .flatMap { weChat.start() }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
            oAuthApi.onActivityResult(requestCode, resultCode, data)

    fun destroy() = oAuthApi.release()

}
