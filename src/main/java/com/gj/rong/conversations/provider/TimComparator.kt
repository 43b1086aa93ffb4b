package com.gj.rong.conversations.provider

import com.gj.rong.bean.RongModel

/**
 * The IM's own order of conversations: the one it last moved up comes first.
 */
internal object TimComparator : Comparator<RongModel> {
    override fun compare(o1: RongModel, o2: RongModel): Int {
        val k1 = o1.timConversation?.orderKey ?: 0L
        val k2 = o2.timConversation?.orderKey ?: 0L
        return k2.compareTo(k1)
    }
}
