package com.zenlemex.chatapp.event;

/**
 * 定位权限变化事件
 */
public final class LocatePermissionEvents {
}
