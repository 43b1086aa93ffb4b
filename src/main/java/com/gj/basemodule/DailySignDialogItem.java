package com.gj.basemodule;

/**
 * The daily sign-in dialog, waiting in the main screen's dialog queue.
 */
public final class DailySignDialogItem {
}
