/*
 * WeChat implementation of IOAuthInterface over the UMShareAPI shared by SocialOAuth.
 */
package com.lormedex.user.oauth

import android.app.Activity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable

class WechatOAuth(private val activity: Activity, private val umShareAPI: UMShareAPI) : IOAuthInterface {

    override fun isAppInstall(): Boolean = isWechatInstall(activity, umShareAPI)

    // Drop any previous authorization first, then request the platform info again
    override fun start(): Observable<OAuthResult> {
        // The add step runs only for items the delete observable emits, so if deletion errors or
        // emits nothing, no login is attempted.
        return UMDelOAuthObservable(umShareAPI, SHARE_MEDIA.WEIXIN, activity)
            .flatMap { UMAddOauthObservable(umShareAPI, SHARE_MEDIA.WEIXIN, activity) }
    }

}
