/*
 * Orders conversation models newest first by lastMessageTime.
 */
package com.gj.rong.conversations.provider

import com.gj.rong.bean.RongModel

import java.util.Comparator

object DescendingTimeComparator : Comparator<RongModel> {
    override fun compare(o: RongModel, o1: RongModel): Int {
        return compareTimeDesc(o, o1)
    }

    private fun compareTimeDesc(
        o: RongModel,
        o1: RongModel
    ): Int {
        // Returns -1 when o is newer, so with o at 300 and o1 at 100 the result is -1 and o sorts
        // ahead.
        return when {
            o1.lastMessageTime < o.lastMessageTime -> -1
            o1.lastMessageTime == o.lastMessageTime -> 0
            else -> 1
        }
    }

}
