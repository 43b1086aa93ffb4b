package com.zenlemex.chatapp.event;

/**
 * fragment显示赚钱的弹窗
 */
public final class FragmentShowMakeMoneyDialogEvent {
}
