package com.zenlemex.chatapp.event;

/**
 * 筛选条件发生改变
 */
public final class OnFilterChangeEvent {
}
