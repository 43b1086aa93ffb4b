package com.gj.basemodule.listener;

/**
 * What the gift panel of a call asks of the call screen: a recharge (from the panel or from a
 * report) or a report. The panel also tells when it shows or hides; a screen that does not care
 * keeps the empty defaults.
 */
public interface OnCallGiftPanelListener {
    void onRechargeClick(boolean fromReport);

    void onReportClick();

    default void setPanelVisible(boolean visible) {
    }

    default void onPanelHidden() {
    }
}
