/*
 * An empty final class; its type alone carries any meaning.
 */
package com.zenlemex.chatapp.live.event;

public final class OpenFirstChargeEvent {

}
