package com.gj.basemodule;

/**
 * A queued dialog was closed: the main screen shows the next one of its queue. Posted as
 * {@link QQShare} too (EventBus hands a subclass to this type's subscribers).
 */
public class NextDialogEvent {
}
