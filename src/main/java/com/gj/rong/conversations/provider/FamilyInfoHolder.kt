/*
 * Keeps the family and guest-family user records in memory for callers to set and read, and passes
 * room online-count requests to the RoomRepository singleton.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.room.RoomRepository
import com.gj.rong.room.model.RoomFamilyData
import io.reactivex.Observable

class FamilyInfoHolder {
    private var family: IMUserInfo? = null
    var guestFamily: IMUserInfo? = null

    fun setFamilyInfo(family: IMUserInfo) {
        this.family = family
    }

    fun getFamily(): IMUserInfo? {
        return family
    }

    /**
     * 获取房间在线数据
     */
    fun provide(): Observable<RoomFamilyData> {
        return RoomRepository.getInstance().getRoomOnlineCount()
    }
}
