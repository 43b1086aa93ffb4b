/*
 * Overrides only onSubscribe, storing the subscription's Disposable in the shared reference so its
 * owner can dispose the request later.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.network.EmptyObserver
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicReference

class UserInfoObserver(private val disposableRef: AtomicReference<Disposable?>) : EmptyObserver<List<IMUserInfo>>() {
    override fun onSubscribe(d: Disposable) {
        disposableRef.set(d)
    }
}
