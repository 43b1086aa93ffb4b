package com.gj.basemodule;

/**
 * The earn-money dialog, waiting in the main screen's dialog queue.
 */
public final class EarnMoneyDialogItem {
}
