package com.gj.basemodule;

/**
 * 通知弹出新的通知弹窗
 */
public final class ShowNotificationDialogNewEvent {
}
