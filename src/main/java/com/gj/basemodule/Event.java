package com.gj.basemodule;

/**
 * Events of the app's pages posted on the EventBus.
 */
public class Event {

    /**
     * The auto pick-up (automatic greeting replies) was switched on or off.
     */
    public static class OnSwitchAutoPickUpSuccessEvent {
        public final boolean open;

        public OnSwitchAutoPickUpSuccessEvent(boolean open) {
            this.open = open;
        }
    }
}
