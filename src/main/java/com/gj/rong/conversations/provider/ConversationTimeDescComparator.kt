/*
 * Orders conversation models newest first by lastMessageTime.
 */
package com.gj.rong.conversations.provider

import com.gj.rong.bean.RongModel

import java.util.Comparator

object ConversationTimeDescComparator : Comparator<RongModel> {
    override fun compare(o1: RongModel, o2: RongModel): Int {
        return compareTimeDesc(o1, o2)
    }

    private fun compareTimeDesc(
        o1: RongModel,
        o2: RongModel
    ): Int {
        // Returns -1 when o1 is newer, so with times 200 and 100 the 200 model sorts first; equal
        // times give 0.
        return when {
            o2.lastMessageTime < o1.lastMessageTime -> -1
            o2.lastMessageTime == o1.lastMessageTime -> 0
            else -> 1
        }
    }
}
