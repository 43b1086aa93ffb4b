package com.gj.basemodule;

/**
 * Asks the main screen to queue the earn-money dialog.
 */
public final class EarnMoneyTriggerEvent {
}
