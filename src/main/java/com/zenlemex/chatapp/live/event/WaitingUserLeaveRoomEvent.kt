package com.zenlemex.chatapp.live.event

/**
 * 等待的用户取消请求导致离开房间
 * @param rid 切换的房间
 */
class WaitingUserLeaveRoomEvent(var rid: String)
