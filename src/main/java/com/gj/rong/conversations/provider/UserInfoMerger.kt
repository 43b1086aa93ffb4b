/*
 * Replaces each model's user info with the freshly loaded entry from a uid-keyed map, keeping the
 * intimacy and last-message time from the old info.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.bean.RongModel

import io.reactivex.functions.Consumer

import tv.zenlemex.core.log.Logger

internal class UserInfoMerger(
    private val models: List<RongModel>
) : Consumer<HashMap<String, IMUserInfo>> {
    override fun accept(o: HashMap<String, IMUserInfo>) {
        mergeUserInfos(o)
    }

    private fun mergeUserInfos(map: HashMap<String, IMUserInfo>) {
        models.forEach {
            val model = map[it.targetId]
            if (model != null) {
                // Old values are copied onto the new object before it is attached; with no old
                // info, intimacy becomes Int.MIN_VALUE and the time 0.
                model.intimacy = it.userInfo?.intimacy ?: Int.MIN_VALUE
                model.lastMsgTimeMills = it.userInfo?.lastMsgTimeMills ?: 0L
                it.userInfo = model
            } else {
                // A model with no map entry keeps its current userInfo, and only a warning is
                // logged.
                Logger.warn("UserInfosUpdater", "从服务器未加载到：${it.targetId} 的信息", true)
            }
        }
    }
}
