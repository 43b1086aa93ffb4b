package com.gj.basemodule;

/**
 * 心拨弹窗
 */
public final class HeartDialogEvent {
}
