package com.calridex.audiochat.onevone.event;

/**
 * 房间关闭事件
 */
public final class RoomChatCloseEvent {
}
