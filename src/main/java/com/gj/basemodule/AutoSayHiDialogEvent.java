package com.gj.basemodule;

/**
 * 自动打招呼弹窗
 */
public final class AutoSayHiDialogEvent {
}
