/*
 * Reports a result for a V2TIMConversation: a success flag, optional SimpleRoomData and an
 * optional error message.
 */
package com.gj.rong.conversations

import com.gj.rong.room.model.SimpleRoomData
import com.tencent.imsdk.v2.V2TIMConversation

class FamilyStatus(
    val isSuccess: Boolean,
    val conversation: V2TIMConversation,
    val data: SimpleRoomData?,
    val errorMsg: String?
)
