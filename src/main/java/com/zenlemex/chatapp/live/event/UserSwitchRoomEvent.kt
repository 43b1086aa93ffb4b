package com.zenlemex.chatapp.live.event

/**
 * 用户切换房间
 * @param rid 切换的房间
 */
class UserSwitchRoomEvent(var rid: String)
