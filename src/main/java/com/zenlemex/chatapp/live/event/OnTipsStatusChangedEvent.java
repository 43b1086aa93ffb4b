/*
 * A marker class with no state; only its type carries meaning.
 */
package com.zenlemex.chatapp.live.event;

public final class OnTipsStatusChangedEvent {

}
