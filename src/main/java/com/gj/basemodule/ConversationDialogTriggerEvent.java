package com.gj.basemodule;

/**
 * Asks the main screen to queue the conversation dialog while the conversation page is on top.
 */
public final class ConversationDialogTriggerEvent {
}
