/*
 * Room controller that calls the success callback right after the base class sets the room id, and
 * leaves the room through RoomRepository.
 */
package com.gj.rong.room

import com.gj.basemodule.network.EmptyObserver

class GroupRoomController: RoomController() {

    override fun setChatRoomId(roomId: String, success: () -> Unit) {
        super.setChatRoomId(roomId, success)
        success()
    }

    override fun exitRoom() {
        roomId?.let {
            RoomRepository.getInstance().exitRoom(it).subscribe(EmptyObserver())
        }
    }
}
