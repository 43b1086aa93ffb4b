package com.zenlemex.chatapp.live.event

/**
 * 主播列表发生变化
 * @param lastPos 上次所在位置
 */
class AfterAnchorListChangeEvent @JvmOverloads constructor(
    val lastPos: Int = Int.MIN_VALUE,
    val isUpdatePos: Boolean = false
)
