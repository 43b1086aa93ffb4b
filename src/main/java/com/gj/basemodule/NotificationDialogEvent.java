package com.gj.basemodule;

/**
 * 通知弹窗
 */
public final class NotificationDialogEvent {
}
