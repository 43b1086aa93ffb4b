package com.gj.rong.model

/**
 * Where the pinned conversations stand in the list (-1 when there are none) and how many there
 * are; isTop while the pinned group is folded up.
 */
class TopBean {
    var startPosition: Int = -1
    var endPosition: Int = -1
    var size: Int = 0
    var topCount: Int = 0
    var isTop: Boolean = false
}
