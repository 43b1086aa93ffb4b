package com.gj.basemodule.model;

/**
 * Sent on the RxBus when the video speed-dating status changes: 1 open, 0 closed, -1 paused while
 * the app is in the background.
 */
public class OnVideoSpeedStatusEvent {
    public final int status;

    public OnVideoSpeedStatusEvent(int status) {
        this.status = status;
    }
}
