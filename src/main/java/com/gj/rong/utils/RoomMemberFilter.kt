package com.gj.rong.utils

import com.gj.rong.room.model.RoomMember

/**
 * Drops room members listed twice: across the pages loaded since reset() while isFilter is on,
 * and within one list always.
 */
class RoomMemberFilter {
    var isFilter = true

    private val seen = HashSet<String?>()

    fun reset() {
        seen.clear()
    }

    fun filter(members: List<RoomMember>): MutableList<RoomMember> {
        val inList = HashSet<String?>()
        val result = ArrayList<RoomMember>()
        for (member in members) {
            if (!inList.add(member.uid)) continue
            if (isFilter && !seen.add(member.uid)) continue
            result.add(member)
        }
        return result
    }
}
