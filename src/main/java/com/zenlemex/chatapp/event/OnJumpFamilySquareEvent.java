package com.zenlemex.chatapp.event;

/**
 * 跳转到公会广场
 */
public final class OnJumpFamilySquareEvent {
}
