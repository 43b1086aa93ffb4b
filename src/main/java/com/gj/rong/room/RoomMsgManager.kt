/*
 * Process-wide singleton that holds the current user's state in the current room. setRoomData
 * copies identity, VIP level, mbId and family frame and medal from a SimpleRoomData, and the
 * update methods overwrite single values afterwards. It also reads and deletes @-mention messages
 * stored in AppDatabase for the current user and keeps a list of mention listeners. isOwner and
 * isAdministrator return false when no roomData is set or its roomId differs. logout clears only
 * roomData, so the copied values stay.
 */
package com.gj.rong.room

import com.gj.basemodule.db.AppDatabase
import com.gj.basemodule.db.model.AtUserMessage
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.room.model.SimpleRoomData
import tv.zenlemex.core.log.Logger

class RoomMsgManager private constructor() {

    companion object {
        const val TAG = "RoomMsgManager"
        val instance = RoomMsgManagerHolder.holder
    }

    private var roomData: SimpleRoomData? = null
    private var vipLevel = 0
    private var mbId = 0
    private var familyFrame: String? = null
    private var familyMedald: String? = null

    /**
     * 身份
     */
    private var identity = 3

    private var onNewAtMsgListeners: MutableList<OnNewAtMsgListener>? = null

    fun logout() {
        roomData = null
    }

    fun isHaveNoReadAtMsg(groupId: String?): Boolean {

        // A null or empty groupId returns false without querying the database.
        if (groupId.isNullOrEmpty())
            return false

        val time = System.currentTimeMillis()

        val db = AppDatabase.getAppDataBase()
        // The DAO returns the list directly, so the query runs on the calling thread, and the log
        // below reports its duration.
        val list = db.atUserMessageDao.queryAtMessages(groupId, UserInfoConfig.getInstance().id)

        Logger.warn(TAG, "find time is ${System.currentTimeMillis() - time}ms")
        return list != null && list.isNotEmpty()
    }

    fun getAtMyMsgList(roomId: String?): MutableList<AtUserMessage>? {
        roomId ?: return null

        val db = AppDatabase.getAppDataBase()
        val list = db.atUserMessageDao.queryAtMessages(roomId, UserInfoConfig.getInstance().id)
        // Reverses the list in place, so it comes back in the opposite order from the DAO. A null
        // or empty result is returned unchanged.
        if (list != null && list.isNotEmpty()) list.reverse()
        return list
    }

    fun deleteAtMsg(roomId: String?, userId: String?) {
        if (roomId.isNullOrEmpty() || userId.isNullOrEmpty()) return

        val db = AppDatabase.getAppDataBase()
        db.atUserMessageDao.deleteAtMessages(roomId, userId)
    }

    fun addOnNewMsgListener(listener: OnNewAtMsgListener) {
        Logger.warn(TAG, "addOnNewMsgListener $listener")
        if (onNewAtMsgListeners == null)
            onNewAtMsgListeners = mutableListOf()

        // The same listener added twice is kept twice, and removeNewMsgListener removes only one
        // entry per call.
        onNewAtMsgListeners!!.add(listener)
    }

    fun removeNewMsgListener(listener: OnNewAtMsgListener) {
        Logger.warn(TAG, "removeNewMsgListener $listener")
        onNewAtMsgListeners?.remove(listener)
    }

    fun setRoomData(roomData: SimpleRoomData) {
        this.roomData = roomData
        this.identity = roomData.identity
        vipLevel = roomData.vipLevel
        mbId = roomData.mbId
        familyFrame = roomData.myFamilyFrame
        familyMedald = roomData.myFamilyMedal
    }

    fun getRoomData() = roomData

    fun isOwner(roomId: String?): Boolean {
        if (roomData == null || roomData!!.roomId != roomId) return false
        return roomData!!.isOwner
    }

    fun getIdentity(): Int {
        // Requires setRoomData first, because a null roomData, for example after logout, throws
        // here. Users outside the room's family get 6 whatever identity is stored.
        return if (UserInfoConfig.getInstance().isFid(roomData!!.roomId)) {
            identity
        } else {
            6//增加6级,非本家族用户只有6级
        }
    }

    fun getVipLevel() = vipLevel

    fun getMbId() = mbId

    fun getFamilyFrame() = familyFrame

    fun getFamilyMedal() = familyMedald

    fun updateIdentity(identity_: Int) {
        identity = identity_
    }

    fun updateVipLevel(vipLevel_: Int) {
        vipLevel = vipLevel_
    }


    fun updateMbId(mbId_: Int) {
        mbId = mbId_
    }

    fun isSign(): Boolean = roomData?.isSign ?: false

    /**
     * Parses roomId as a Long, so "10000" gives true and "9999" gives false. A missing roomData or
     * a non-numeric id throws.
     */
    fun isShowSignLogo(): Boolean = roomData?.roomId?.toLong()!! >= 10000

    fun isAdministrator(roomId: String?): Boolean {
        if (roomData == null || roomData!!.roomId != roomId) return false
        try {
            // The owner always counts as an administrator. Any exception thrown here is printed
            // and the method returns false.
            return roomData!!.isOwner || roomData!!.admin_uids.contains(UserInfoConfig.getInstance().id)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private object RoomMsgManagerHolder {
        val holder = RoomMsgManager()
    }

    interface OnNewAtMsgListener {

        fun onNewAtMsg(message: AtUserMessage)
    }
}
