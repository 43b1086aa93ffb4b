package com.lormedex.calridex.event

/**
 * The summary of a finished call, to be written into the conversation of the two users.
 */
class ChatMessageEvent(
    val fromUid: String?,
    val toUid: String?,
    val msg: String?,
    val isVideo: Boolean,
    val isCancel: Boolean,
    val vipLevel: Int,
    val mbId: Int,
    val extra: String?,
    val intimacy: Int,
    val intimacyLevel: Int,
    val nextIntimacy: Int
)
