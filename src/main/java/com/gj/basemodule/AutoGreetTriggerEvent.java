package com.gj.basemodule;

/**
 * Asks the main screen to queue the auto-greet dialog.
 */
public final class AutoGreetTriggerEvent {
}
