/*
 * Event object carrying one hold-up flag, fixed when built and read back unchanged.
 */
package com.gj.basemodule;

/**
 * serial dialog挽留事件
 */
public final class OnSerialDialogHoldUpEvent {

    private final boolean holdUp;

    public OnSerialDialogHoldUpEvent(boolean isHoldUp){
        this.holdUp=isHoldUp;
    }

    public final boolean getHoldUp() {
        return holdUp;
    }
}
