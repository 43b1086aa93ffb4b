/*
 * Requests the user's platform info through UMShareAPI on each subscription, relaying the outcome
 * through an OAuthListener that also serves as the observer's Disposable.
 */
package com.lormedex.user.oauth

import android.app.Activity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable
import io.reactivex.Observer
import java.lang.ref.WeakReference

class UMAddOauthObservable(private val umShareApi: UMShareAPI, private val platform: SHARE_MEDIA,
                           activity: Activity) : Observable<OAuthResult>() {

    /**
     * Held weakly so this observable does not keep the activity alive, and get() returns null once
     * the activity is collected.
     */
    private var weakReference = WeakReference(activity)

    override fun subscribeActual(observer: Observer<in OAuthResult>?) {
        val listener = OAuthListener(umShareApi, observer)
        observer?.onSubscribe(listener)
        umShareApi.getPlatformInfo(weakReference.get(), platform, listener)
    }

}
