/*
 * Chains Alipay authorization and server certification into one Observable that yields an
 * OAuthResult. AuthTask runs on I/O with the fetched auth info. The result is checked on the main
 * thread so a toast can be shown. The extracted auth code then goes to certifyAlipay, and the
 * certified flag reaches subscribers on the main thread.
 */
package com.lormedex.calridex.common.oauth

import android.app.Activity
import com.alipay.sdk.app.AuthTask
import com.lormedex.calridex.common.io
import com.lormedex.calridex.common.ui
import com.lormedex.user.oauth.IOAuthInterface
import com.lormedex.user.oauth.OAuthResult
import com.lormedex.user.oauth.isAlipayInstall
import com.gj.basemodule.utils.Utils
import com.zenlemex.chatapp.d.UserRepository
import com.zenlemex.chatpay.common.pay.AlipayResult
import io.reactivex.Observable
import tv.zenlemex.core.util.UiUtils

class AlipayOAuth(private val activity: Activity) : IOAuthInterface {

    override fun isAppInstall(): Boolean {
        return isAlipayInstall()
    }

    override fun start(): Observable<OAuthResult> {
        return UserRepository.getInstance().fetchPayInfo()
            .map {
                AuthTask(activity).auth(it.authInfo, true)
            }.subscribeOn(io)
            .observeOn(ui)
            .map { AlipayResult(it) }
            .filter {
                // Any other status shows its memo and drops the item, so no OAuthResult is emitted
                // for it.
                if ("9000" == it.resultStatus) return@filter true
                UiUtils.showToast(it.memo)
                return@filter false
            }
            .observeOn(io)
            .map {
                val res = it.resultContent
                // For content "a=1&auth_code=XYZ&b=2", this takes the text between "auth_code="
                // and the next "&", giving XYZ.
                return@map res.substring(
                    res.indexOf("auth_code=") + "auth_code=".length,
                    res.indexOf("&", res.indexOf("auth_code="))
                )
            }
            .flatMap { auth_code ->
                UserRepository.getInstance().certifyAlipay(auth_code)
            }
            .map {
                Utils.getBooleanFlag(it.isCertified)
            }
            .map {
                val result = OAuthResult()
                result.setResult(it)
                return@map result
            }
            .observeOn(ui)
    }


}
