/*
 * Holds four integer constants, 1 to 4, kept in a companion object for use as plain Int values.
 */
package com.zenlemex.chatapp.live.adapter

/**
 * 谁在直播页面进入直播间时的来源
 */
class AnchorJumpType {
    companion object {
        const val FOLLOW = 1
        const val HOT = 2
        const val RECOMMEND = 3
        const val SOCIAL = 4
    }
}
