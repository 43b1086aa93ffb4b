package com.gj.basemodule;

/**
 * 通知弹出匹配引导弹窗
 */
public final class ShowMatchGuideDialogEvent {
}
