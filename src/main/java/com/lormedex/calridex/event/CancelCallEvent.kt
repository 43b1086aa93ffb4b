package com.lormedex.calridex.event

/**
 * The peer cancelled a call while no screen of the call was alive.
 */
class CancelCallEvent(
    val fromUid: String,
    val toUid: String?,
    val msg: String?,
    val isVideo: Boolean,
    val isCallHim: Boolean,
    val vipLevel: Int,
    val mbId: Int,
    val source: String
)
