package com.zenlemex.chatapp.event;

/**
 * 跳转到动态页
 */
public final class OnJumpDynamicList {
}
