package com.gj.basemodule;

/**
 * serial dialog关闭事件
 */
public final class OnSerialDialogDismissEvent {
}
