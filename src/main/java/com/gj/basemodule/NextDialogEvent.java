package com.gj.basemodule;

/**
 * A queued dialog was closed: the main screen shows the next one of its queue.
 */
public final class NextDialogEvent {
}
