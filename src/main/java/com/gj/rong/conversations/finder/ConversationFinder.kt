package com.gj.rong.conversations.finder

import com.gj.rong.bean.RongModel

/**
 * Finds where a conversation stands in the adapter's items. A target the exist checker doesn't
 * know of isn't listed, so it is not searched for.
 */
class ConversationFinder(private val conversationExistChecker: ConversationExistChecker) {

    /**
     * The index of the item with the model's target id, or -1.
     */
    fun findIndex(items: List<Any>, rongModel: RongModel): Int {
        val targetId = rongModel.targetId ?: return -1
        if (conversationExistChecker.isNotExist(targetId)) {
            return -1
        }
        return items.indexOfFirst { it is RongModel && it.targetId == targetId }
    }
}
