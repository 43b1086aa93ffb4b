package com.zenlemex.chatapp.live.event

/**
 * pk 消息
 */
class SocialPKResultMsgEvent(val status: Int, val msg: String?, var nickname: String? = null)
