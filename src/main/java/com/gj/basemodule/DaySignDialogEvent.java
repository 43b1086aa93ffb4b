package com.gj.basemodule;

/**
 * 签到弹窗
 */
public final class DaySignDialogEvent {
}
