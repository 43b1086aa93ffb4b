package com.zenlemex.chatapp.event;

/**
 * 重置所有筛选条件
 */
public final class OnFilterResetEvent {
}
