package com.lormedex.calridex.event

/**
 * A call was cancelled: opens the conversation with the peer [uid], noting the cancel time and
 * the media type; [isCallHim] tells whether the local user placed the call.
 */
class CallCancelEvent(val uid: String, val cancelTime: String?, val mediaType: Int, val isCallHim: Boolean)
