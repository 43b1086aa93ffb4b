/*
 * Carries an immutable open flag for the auto-pickup switch, read through getOpen.
 */
package com.zenlemex.chatapp.event;

/**
 * 自动接听开关
 */
public final class OpenOrCloseAutoPickupEvent {

    private final boolean open;

    public OpenOrCloseAutoPickupEvent(boolean open) {
        this.open = open;
    }

    public final boolean getOpen() {
        return this.open;
    }
}
