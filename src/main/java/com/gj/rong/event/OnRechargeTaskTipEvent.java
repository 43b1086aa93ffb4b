package com.gj.rong.event;

/**
 * The recharge-task tip of the chat was tapped.
 */
public class OnRechargeTaskTipEvent {
    public boolean show;

    public OnRechargeTaskTipEvent(boolean show) {
        this.show = show;
    }
}
