package com.zenlemex.chatapp.event;

/**
 * 清除提醒
 */
public final class ClearRemindEvent {
}
