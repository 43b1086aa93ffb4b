package com.zenlemex.chatapp.live.event

/**
 * 社交邀请
 * @param toUid 对方的uid
 */
class SocialInviteEvent(val toUid: String)
