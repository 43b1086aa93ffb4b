/*
 * Fetches user info and session status from the server through the IMRepository singleton, passing
 * uids through convert first. The single-uid path requests a list with session status included and
 * keeps only its first element.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.conversations.convert
import com.gj.rong.model.SessStatusBean
import com.gj.rong.repository.IMRepository
import io.reactivex.Observable
import io.reactivex.functions.Function

class RemoteUserInfoProvider : IUserInfoProvider {

    override fun provide(uid: String): Observable<IMUserInfo> {
        return IMRepository.getInstance()
            .fetchUserInfos(convert(uid), true)
            .map(FirstElementMapper)
    }

    override fun provide(uids: List<String>, needSessStatus: Boolean): Observable<List<IMUserInfo>> {
        return IMRepository.getInstance().fetchUserInfos(convert(uids), needSessStatus)
    }

    override fun getSessStatus(uids: List<String>): Observable<List<SessStatusBean>> {
        return IMRepository.getInstance().fetchSessStatus(convert(uids))
    }

    internal object FirstElementMapper : Function<List<IMUserInfo>, IMUserInfo> {
        override fun apply(it: List<IMUserInfo>): IMUserInfo {
            // An empty response list throws IndexOutOfBoundsException here, which map delivers
            // downstream as onError.
            return it[0]
        }
    }
}
