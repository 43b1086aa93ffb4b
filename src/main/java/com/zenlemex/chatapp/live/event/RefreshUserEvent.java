package com.zenlemex.chatapp.live.event;

/**
 * Posted when the current user's data (e.g. level) changed; receivers redraw it.
 */
public final class RefreshUserEvent {

}
