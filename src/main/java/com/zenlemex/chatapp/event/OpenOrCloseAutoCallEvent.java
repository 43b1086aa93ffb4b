/*
 * Carries an immutable open flag for the auto-call switch, read through getOpen.
 */
package com.zenlemex.chatapp.event;

/**
 * 自动呼叫开关
 */
public final class OpenOrCloseAutoCallEvent {

    private final boolean open;

    public OpenOrCloseAutoCallEvent(boolean open) {
        this.open = open;
    }

    public final boolean getOpen() {
        return this.open;
    }
}
