/*
 * Provides QQ sign-in. The install check delegates to isQQInstall, which shows a toast when QQ is
 * missing.
 */
package com.lormedex.user.oauth

import android.app.Activity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable

class QQOAuth(
        private val activity: Activity,
        private val umShareAPI: UMShareAPI
) : IOAuthInterface {

    override fun isAppInstall(): Boolean {
       return isQQInstall(activity, umShareAPI)
    }

    /**
     * Each call returns a new observable bound to SHARE_MEDIA.QQ.
     */
    override fun start(): Observable<OAuthResult> {
        return UMAddOauthObservable(umShareAPI, SHARE_MEDIA.QQ, activity)
    }
}
