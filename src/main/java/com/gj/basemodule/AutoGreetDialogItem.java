package com.gj.basemodule;

/**
 * The auto-greet dialog, waiting in the main screen's dialog queue.
 */
public final class AutoGreetDialogItem {
}
