package com.gj.rong.room

/**
 * The type of the chat room that is open now (RoomChatActivity sets it as it opens a room): 1 a
 * family group, 2 a public meeting group.
 */
class RoomManager private constructor() {

    var roomType = 0

    companion object {
        private val instance = RoomManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
