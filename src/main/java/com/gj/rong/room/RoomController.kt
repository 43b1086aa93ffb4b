/*
 * Base for room controllers. It keeps the room id that setChatRoomId stores, and subclasses must
 * chain to it so later calls can use roomId. updateRoomOnLine reports the user's presence to
 * RoomRepository and posts an EnterRoomEvent for the user's mount at most once per controller.
 * Every join subscription is added to one CompositeDisposable, and onCleared disposes of it.
 */
package com.gj.rong.room

import android.text.TextUtils
import androidx.annotation.CallSuper
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.rong.event.EnterRoomEvent
import com.gj.rong.room.model.RoomMountInfo
import com.gj.rong.utils.MessageUtils
import io.reactivex.disposables.CompositeDisposable

abstract class RoomController {

    protected var roomId: String? = null
    private var joinCount = 0
    /**
     * Reset to false at the start of each updateRoomOnLine call and set true on each successful
     * response, so subclasses can read whether the latest join landed.
     */
    protected var joinSuccess = false
    /**
     * Latch that stops later rejoins from posting the mount message again.
     */
    private var isSend = false
    protected val disposable = CompositeDisposable()

    @CallSuper
    open fun setChatRoomId(roomId: String, success: () -> Unit) {
        this.roomId = roomId
    }

    @CallSuper
    open fun updateRoomOnLine() {
        roomId?.let {
            joinCount++
            joinSuccess = false
            RoomRepository.getInstance().joinRoom(it)
                .retry(5)
                .doOnSubscribe { disposable.add(it) }
                .subscribe(object : ErrorHandlingObserver<RoomMountInfo>() {
                    override fun onNext(t: RoomMountInfo) {
                        joinSuccess = true
                        val infoMount = t.info
                        if (!isSend && infoMount != null && !TextUtils.isEmpty(infoMount.mountId)) {
                            val mountParams = MessageUtils.buildRoomMountParams(t)
                            if (mountParams != null) {//装配消息
                                RxBus.getInstance().send(EnterRoomEvent(mountParams))
                                isSend = true //已经发送了你的坐骑消息
                            }
                        }
                    }
                })
        }

    }

    abstract fun exitRoom()

    fun onCleared() {
        // A disposed CompositeDisposable also disposes anything added later, so calling
        // updateRoomOnLine after this delivers nothing.
        disposable.dispose()
    }
}
