package com.zenlemex.chatapp.event;

/**
 * 跳转编辑信息
 */
public final class OnJump2BaseInfoEvent {
}
