/*
 * Comparator that orders RongModels by lastMessageTime, for use in list sorting.
 */
package com.gj.rong.intimacy

import com.gj.rong.bean.RongModel

object TimeComparator : Comparator<RongModel> {

    override fun compare(o1: RongModel, o2: RongModel): Int {
        return compareByLastMsgTime(o1, o2)
    }

    // Newest last message first
    private fun compareByLastMsgTime(o1: RongModel, o2: RongModel): Int {
        val lastMessageTime2 = o2.lastMessageTime
        val lastMessageTime1 = o1.lastMessageTime
        // Comparing the values instead of subtracting them cannot overflow. For example, times 5
        // for o1 and 3 for o2 give -1, which puts o1 first.
        return when {
            lastMessageTime2 < lastMessageTime1 -> -1
            lastMessageTime2 == lastMessageTime1 -> 0
            else -> 1
        }
    }

}
