package com.gj.basemodule;

/**
 * 通知弹出通知弹窗
 */
public final class ShowNotificationDialogEvent {
}
