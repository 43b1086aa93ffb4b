package com.zenlemex.chatapp.event;

/**
 * 匹配引导结束
 */
public final class OnMatchGuideOverEvent {
}
