package com.zenlemex.chatapp.event;

/**
 * 匹配标签选中
 */
public final class OnMatchTabSelectedEvent {
}
