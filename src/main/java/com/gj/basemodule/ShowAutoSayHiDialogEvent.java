package com.gj.basemodule;

/**
 * 通知弹出自动打招呼弹窗
 */
public final class ShowAutoSayHiDialogEvent {
}
