package com.gj.rong.tim

import com.gj.rong.message.MessageLocalInfo
import com.tencent.imsdk.v2.V2TIMMessage
import tv.zenlemex.core.util.JsonUtils

/**
 * Keeps a room message's [MessageLocalInfo] as JSON in the message's local custom data.
 */
object MessageLocalData {

    /** The stored info, or null when none is stored or it can't be read. */
    fun getLocalInfo(message: V2TIMMessage): MessageLocalInfo? {
        val json = message.localCustomData
        if (json.isNullOrEmpty()) return null
        return try {
            JsonUtils.getInstance().fromJson(json, MessageLocalInfo::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /** Stores info; a null info leaves what is stored as it is. */
    fun saveLocalInfo(message: V2TIMMessage, info: MessageLocalInfo?) {
        if (info == null) return
        message.localCustomData = JsonUtils.getInstance().toJson(info)
    }
}
