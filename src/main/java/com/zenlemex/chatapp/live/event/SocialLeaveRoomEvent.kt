package com.zenlemex.chatapp.live.event

/**
 * 离开房间
 * @param isSwitchToUser 退出房间是否为了切换成用户,用户的请求需要处理
 */
class SocialLeaveRoomEvent(var isSwitchToUser: Boolean = false)
