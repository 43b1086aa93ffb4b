package com.gj.basemodule;

/**
 * 通知弹出赚钱弹窗
 */
public final class ShowMakeMoneyDialogEvent {
}
