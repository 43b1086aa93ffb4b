package com.gj.basemodule;

/**
 * A step of a chain of prompts (such as the notification-permission prompt) is done: the next
 * step may run.
 */
public final class NextStepEvent {
}
