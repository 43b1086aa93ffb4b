/*
 * Carries no data; the event's type alone is the signal.
 */
package com.zenlemex.chatapp.event;

public final class ShowHeartIfNeedEvent {
}
