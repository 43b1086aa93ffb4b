package com.zenlemex.chatapp.event;

/**
 * 显示申请系统定位权限弹框
 */
public final class ApplyLocationPermissionEvent {
}
