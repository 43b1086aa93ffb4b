/*
 * Fetches intimacy records from the IM repository as observables: one record for a single uid, or
 * the whole list for several uids, each converted before the request.
 */
package com.gj.rong.intimacy

import com.gj.basemodule.db.model.IntimacyEntity
import com.gj.rong.conversations.convert
import com.gj.rong.repository.IMRepository
import io.reactivex.Observable

class HttpIntimacyProvider {
    fun provide(uid:String): Observable<IntimacyEntity> = IMRepository.getInstance().fetchIntimacyList(convert(uid)).map {
        it[0]
    }


    fun provide(uids:List<String>):Observable<List<IntimacyEntity>> = IMRepository.getInstance().fetchIntimacyList(convert(uids))
}
