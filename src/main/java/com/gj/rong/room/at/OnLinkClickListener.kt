package com.gj.rong.room.at

import com.gj.rong.message.MessageJumpInfo

/**
 * Told which jump a tapped link of a message stands for.
 */
interface OnLinkClickListener {
    fun onLinkClick(jumpInfo: MessageJumpInfo?)
}
