package com.zenlemex.chatapp.event;

/**
 * 视频首页过滤条件发生变化
 */
public final class OnVideoDateFilterChangeEvent {
}
