package com.gj.basemodule;

/**
 * The dialog of the conversation page, waiting in the main screen's dialog queue.
 */
public final class ConversationDialogItem {
}
