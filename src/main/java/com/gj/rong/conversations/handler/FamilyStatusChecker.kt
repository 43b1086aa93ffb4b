/*
 * Wraps two RoomRepository calls, the room-entry check and the do-not-disturb toggle, so that
 * every subscription started through them is added to one CompositeDisposable, and clear()
 * disposes them all together.
 */
package com.gj.rong.conversations.handler

import com.gj.rong.room.RoomRepository
import com.gj.rong.room.model.SimpleRoomData
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import tv.zenlemex.core.network.response.Response

class FamilyStatusChecker {

    private val disposables = CompositeDisposable()

    fun check(roomId: String, needExtraInfo: Int = 0): Observable<SimpleRoomData> {
        return RoomRepository.getInstance()
            .checkCanEnterRoom(roomId, needExtraInfo)
            .doOnSubscribe(Consumer { disposables.add(it) })
    }

    fun clear() {
        // clear() disposes the tracked subscriptions but leaves the container usable, so later
        // check calls are still tracked.
        disposables.clear()
    }

    fun switchUndisturbedStatus(): Observable<Response> {
        return RoomRepository.getInstance()
            .switchUndisturbedStatus().doOnSubscribe(Consumer { disposables.add(it) })
    }
}
