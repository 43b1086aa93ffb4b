package com.lormedex.calridex.event

/**
 * A call ended without being answered: [msg] is the text left in the conversation of [fromUid]
 * and [toUid].
 */
class CallMessageEvent(val fromUid: String?, val toUid: String?, val msg: String?, val isVideo: Boolean)
