package com.gj.basemodule;

/**
 * 防刷规则弹窗
 */
public final class ShowPreventFrauDialogEvent {



}
