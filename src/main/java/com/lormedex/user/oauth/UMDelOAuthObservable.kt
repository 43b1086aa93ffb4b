package com.lormedex.user.oauth

import android.app.Activity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable
import io.reactivex.Observer
import java.lang.ref.WeakReference

class UMDelOAuthObservable(private val umShareApi: UMShareAPI, private val platform: SHARE_MEDIA,
                           activity: Activity): Observable<OAuthResult>() {

    private var weakReference = WeakReference(activity)

    /**
     * The isDeleteOAuth flag makes the shared listener report the outcome of deleteOauth rather than
     * of a login.
     */
    override fun subscribeActual(observer: Observer<in OAuthResult>?) {
        val listener = OAuthListener(umShareApi, observer, isDeleteOAuth = true)
        observer?.onSubscribe(listener)
        umShareApi.deleteOauth(weakReference.get(), platform, listener)
    }
}
