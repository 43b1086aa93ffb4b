package com.gj.rong.intimacy2

import com.gj.rong.message.MessageLocalInfo
import com.gj.rong.tim.MessageLocalData
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * The local info of a room message this device sent (send state, content type, the sender as it
 * went out), or null when there is none.
 */
fun getLocalExtra(message: V2TIMMessage): MessageLocalInfo? = MessageLocalData.getLocalInfo(message)
