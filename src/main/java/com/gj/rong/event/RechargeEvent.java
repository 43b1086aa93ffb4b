package com.gj.rong.event;

/**
 * The chat asks for recharge: a tip dialog when showDialog, else the recharge page.
 */
public class RechargeEvent {
    public boolean showDialog;

    public RechargeEvent(boolean showDialog) {
        this.showDialog = showDialog;
    }
}
