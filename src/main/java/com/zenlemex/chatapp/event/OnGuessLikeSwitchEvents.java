/*
 * Carries a single enabled flag, fixed at construction and read through getEnabled.
 */
package com.zenlemex.chatapp.event;

public final class OnGuessLikeSwitchEvents {

    private final boolean enabled;

    public OnGuessLikeSwitchEvents(boolean booleaner) {
        this.enabled = booleaner;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }
}
