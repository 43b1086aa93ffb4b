package com.zenlemex.chatapp.event;

/**
 * fragment显示自动打招呼的弹窗
 */
public final class FragmentShowAutoSayHiDialogEvent {
}
