package com.gj.basemodule;

/**
 * 赚钱弹窗
 */
public final class MakeMoneyDialogEvent {
}
