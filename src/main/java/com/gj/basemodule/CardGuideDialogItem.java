package com.gj.basemodule;

/**
 * The card guide, put at the head of the main screen's dialog queue (posted on the bus to queue it).
 */
public final class CardGuideDialogItem {
}
