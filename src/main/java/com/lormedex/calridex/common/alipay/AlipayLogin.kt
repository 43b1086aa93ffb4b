/*
 * Starts Alipay OAuth login for an activity; if the Alipay app is missing, it shows a toast and
 * emits nothing.
 */
package com.lormedex.calridex.common.alipay

import android.app.Activity
import com.lormedex.calridex.common.oauth.AlipayOAuth
import com.lormedex.user.oauth.OAuthResult
import com.lormedex.user.oauth.SocialOAuth
import com.llanyu.yll.R
import io.reactivex.Observable
import tv.zenlemex.core.util.UiUtils as UIUtils

/**
 * @desc Alipay Login
 */
class AlipayLogin(activity: Activity) : SocialOAuth(activity) {

    private val alipay by lazy {
        AlipayOAuth(activity)
    }

    fun alipayOAuth(): Observable<OAuthResult> {
        // The install check runs when this method is called, not on subscribe. A false result is
        // filtered out, so the stream completes empty and start is never called.
        return Observable.just(alipay.isAppInstall())
            .filter {
                if (!it) {
                    UIUtils.showToastRes(R.string.uninstall_alipay_tip)
                }
                it
            }
            .flatMap { alipay.start() }
    }
}
