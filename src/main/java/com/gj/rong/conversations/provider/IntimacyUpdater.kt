/*
 * Fills an IMUserInfo's last message time and intimacy from the RongModel stored under its uid;
 * accept just forwards to updateIntimacy.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.bean.RongModel
import com.gj.rong.intimacy2.getIntimacy
import io.reactivex.functions.Consumer

class IntimacyUpdater(private val map: HashMap<String, RongModel>) : Consumer<IMUserInfo> {
    override fun accept(t: IMUserInfo) {
        updateIntimacy(t)
    }

    fun updateIntimacy(info: IMUserInfo) {
        val key = info.uid
        val model = map[key]
        // Users with no model are left unchanged. No message content gives 0, and a parsed
        // Int.MIN_VALUE falls back to the model's user info, else 0.
        if (model != null) {
            info.lastMsgTimeMills = model.lastMessageTime
            val localIntimacy = model.lastMessageContent?.let { getIntimacy(it, model.targetId) }
            info.intimacy = if (localIntimacy == null) {
                0
            } else {
                // 为 Int.MIN_VALUE 时改用 model 里用户信息的亲密度
                if (localIntimacy == Int.MIN_VALUE) {
                    model.userInfo?.intimacy ?: 0
                } else {
                    localIntimacy
                }
            }
        }
    }
}
