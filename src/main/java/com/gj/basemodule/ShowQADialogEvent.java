package com.gj.basemodule;

/**
 * 答题卡弹窗
 */
public final class ShowQADialogEvent {



}
