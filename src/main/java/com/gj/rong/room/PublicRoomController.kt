/*
 * Joins and leaves a public chat room. setChatRoomId stores the id through the base class, then
 * joins the IM group and calls success only after the join succeeds or fails with code 10013.
 * exitRoom reports the exit to RoomRepository and quits the IM group, and does nothing if no room
 * id was set.
 */
package com.gj.rong.room

import com.gj.basemodule.network.EmptyObserver
import com.gj.rong.R2
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils

class PublicRoomController : RoomController() {


    override fun setChatRoomId(roomId: String, success: () -> Unit) {
        super.setChatRoomId(roomId, success)
        V2TIMManager.getInstance().joinGroup(roomId, "", object : V2TIMCallback {
            override fun onSuccess() {
                Logger.warn("PublicRoomController", "join room success")
                success()
            }
            override fun onError(code: Int, msg: String?) {
                Logger.error("PublicRoomController", "join room error $code,$msg", true)
                // Every other error code shows a toast and never calls success, so the caller does
                // not go on.
                if (code == 10013) {//已经在群内了
                    success()
                } else {
                    UiUtils.showToastRes(R2.string.enter_room_fail)
                }
            }
        })
    }

    override fun exitRoom() {
        roomId?.let {
            RoomRepository.getInstance().exitRoom(it).subscribe(EmptyObserver())
            V2TIMManager.getInstance().quitGroup(roomId, null)
        }
    }

}
