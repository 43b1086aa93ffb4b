/*
 * An empty final class; an instance signals only through its type.
 */
package com.zenlemex.chatapp.live.event;

public final class OnPaySuccessEvent {

}
