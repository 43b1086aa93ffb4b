package com.calridex.audiochat.onevone.event;

/**
 * 页面销毁事件
 */
public final class ActivityDestroyEvent {
}
