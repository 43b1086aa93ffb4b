/*
 * An immutable holder of one keyboard flag, set in the constructor and read back unchanged.
 */
package com.zenlemex.chatapp.live.event;

public final class OnKeyboardEvent {
    private final boolean isKeyboardUp;

    public final boolean isKeyboardUp() {
        return this.isKeyboardUp;
    }

    public OnKeyboardEvent(boolean isKeyboardUp) {
        this.isKeyboardUp = isKeyboardUp;
    }
}
