package com.gj.basemodule;

/**
 * The anti-fraud notice, waiting in the main screen's dialog queue (also posted on the bus to queue it).
 */
public final class AntiFraudDialogItem {
}
