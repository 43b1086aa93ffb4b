package com.gj.rong.message

import com.gj.rong.room.message.RoomCustomExtra
import com.google.gson.annotations.SerializedName

/**
 * What this device keeps about a room message it sent: the send status (1 sending, 2 sent,
 * 3 failed), the kind of content ("TxtMsg", "ImgMsg", "EmoMsg" ...) and the extra it went out with.
 */
class MessageLocalInfo(
    @SerializedName("status") var status: Int,
    @SerializedName("contentType") var contentType: String?,
    @SerializedName("extra") var extra: RoomCustomExtra?
) {
    /** The send status under the name the message rows read it by. */
    val state: Int
        get() = status
}
