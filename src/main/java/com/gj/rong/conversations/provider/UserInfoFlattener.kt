/*
 * Stateless mapper that turns a user-info list into an Observable emitting each element in list
 * order.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.db.model.IMUserInfo
import io.reactivex.Observable
import io.reactivex.functions.Function

object UserInfoFlattener : Function<List<IMUserInfo>, Observable<IMUserInfo>> {
    override fun apply(it: List<IMUserInfo>): Observable<IMUserInfo> {
        return toObservable(it)
    }

    fun toObservable(it: List<IMUserInfo>): Observable<IMUserInfo> {
        return Observable.fromIterable(it)
    }
}
