/*
 * Keeps a map from target id to conversation model so callers can check whether an id was already
 * saved.
 */
package com.gj.rong.conversations.finder

import com.gj.rong.bean.RongModel
import tv.zenlemex.core.log.Logger

class ConversationExistChecker {
    private val hashMap = HashMap<String, RongModel>()

    fun save(targetId: String, conversation: RongModel) {
        // A duplicate id is only logged; the new model still replaces the old one.
        if (!isNotExist(targetId)) {
            Logger.info(TAG, "重复添加了.... ---> $targetId", true)
        }
        hashMap[targetId] = conversation
    }

    fun remove(targetId: String) {
        hashMap.remove(targetId)
    }

    fun isNotExist(targetId: String): Boolean {
        return !hashMap.containsKey(targetId)
    }

    fun clear() {
        hashMap.clear()
    }

    companion object {
        private const val TAG = "ConversationExistChecker"
    }
}
