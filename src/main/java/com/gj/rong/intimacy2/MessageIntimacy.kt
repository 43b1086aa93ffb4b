/*
 * Works out how chat message content affects intimacy, and stores a message's local extra as JSON.
 * updateIntimacy reports whether one of four custom message kinds asks for an intimacy refresh.
 * getIntimacy picks the change value from each kind's extra and returns Int.MIN_VALUE when there
 * is no value to use. localExtra reads V2TIMMessage.localCustomData as a PlainMessage, falls back
 * to the legacy shape, and writes it back as JSON.
 */
package com.gj.rong.intimacy2

import com.gj.rong.message.CustomAutoGreetMessage
import com.gj.rong.message.CustomCallMessage
import com.gj.rong.message.CustomNotifMessage
import com.gj.rong.message.CustomerMessage
import com.gj.rong.message.InviteCallMessage
import com.gj.rong.message.LegacyMessageExtra
import com.gj.rong.message.PlainMessage
import com.gj.rong.rongTim.MessageContent
import com.tencent.imsdk.v2.V2TIMMessage
import tv.zenlemex.core.util.JsonUtils

/**
 * 是否更新亲密度
 */
val MessageContent?.updateIntimacy: Boolean
    get() {
        // Null, any other message type, or a missing extra all give false.
        return when (this) {
            is CustomerMessage -> {
                this.getExtra()?.updateIntimacy ?: false
            }
            is CustomAutoGreetMessage -> {
                this.getExtra()?.updateIntimacy ?: false
            }
            is CustomNotifMessage -> {
                this.getExtra()?.updateIntimacy ?: false
            }
            is CustomCallMessage -> {
                this.extra?.updateIntimacy ?: false
            }
            else -> false
        }
    }

//计算亲密度变化的数值
fun getIntimacy(lastMsg: MessageContent?, targetId: String): Int {
    // For example, a CustomerMessage with intimacy 0, updateIntimacy true and a uid other than
    // targetId returns Int.MIN_VALUE; the same message whose uid equals targetId returns 0.
    return when (lastMsg) {
        is CustomerMessage -> {
            val intimacy = lastMsg.getExtra()?.intimacy ?: 0
            if (lastMsg.getExtra()?.msgInfo?.uid == targetId) {
                return intimacy// 礼物信息的 uid 与目标一致时直接返回数值
            }
            // The uid check runs first, so a nonzero type only suppresses the value when the uid
            // differs from targetId.
            if ((intimacy <= 0 && lastMsg.getExtra()?.updateIntimacy == true) || lastMsg.type != 0) {
                return Int.MIN_VALUE// 无数值但需要更新亲密度，或 type 不为 0 时不返回数值
            }
            intimacy
        }
        is CustomAutoGreetMessage -> {
            val intimacy = lastMsg.getExtra()?.intimacy ?: 0
            if (lastMsg.getExtra()?.msgInfo?.uid == targetId) {
                return intimacy// 礼物信息的 uid 与目标一致时直接返回数值
            }
            if (intimacy <= 0 && lastMsg.getExtra()?.updateIntimacy == true) {
                return Int.MIN_VALUE// 无数值但需要更新亲密度时不返回数值
            }
            intimacy
        }
        is CustomNotifMessage -> {// 不区分发送者
            val intimacy = lastMsg.getExtra()?.intimacy ?: 0
            if (intimacy <= 0 && lastMsg.getExtra()?.updateIntimacy == true) {
                return Int.MIN_VALUE// 无数值但需要更新亲密度时不返回数值
            }
            intimacy
        }
        is CustomCallMessage -> {// 不区分发送者
            val intimacy = lastMsg.extra?.intimacy ?: 0
            if (intimacy <= 0 && lastMsg.extra?.updateIntimacy == true) {
                return Int.MIN_VALUE// 无数值但需要更新亲密度时不返回数值
            }
            intimacy
        }
        is InviteCallMessage -> {// 不区分发送者
            val intimacy = lastMsg.getExtra()?.intimacy ?: 0
            if (intimacy <= 0 && lastMsg.getExtra()?.updateIntimacy == true) {
                return Int.MIN_VALUE// 无数值但需要更新亲密度时不返回数值
            }
            intimacy
        }
        else -> {
            // Int.MIN_VALUE marks message kinds that carry no intimacy value.
            Int.MIN_VALUE
        }
    }
}

var V2TIMMessage.localExtra: PlainMessage?
    get() {
        val json = this.localCustomData ?: return null
        // The current shape is tried first; if that parse throws, the exception is dropped and the
        // legacy shape is tried.
        try {
            return JsonUtils.getInstance().fromJson(json, PlainMessage::class.java)// 兼容新的
        } catch (e: Exception) {
        }
        try {
            val legacyModel = JsonUtils.getInstance().fromJson(json, LegacyMessageExtra::class.java)// 兼容老的
            // Only status, tag and data carry over from the legacy shape; every other field keeps
            // the PlainMessage default.
            val model = PlainMessage()
            model.status = legacyModel.status
            model.tag = legacyModel.tag
            model.data = legacyModel.data
            return model
        } catch (e: Exception) {
        }
        // Reached only when both parses throw.
        return null
    }
    set(value) {
        // Assigning null returns early, so the existing localCustomData stays in place and cannot
        // be cleared through this setter.
        if (value == null) return
        this.localCustomData = JsonUtils.getInstance().toJson(value)
    }
