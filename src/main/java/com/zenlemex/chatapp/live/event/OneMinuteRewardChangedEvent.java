/*
 * A final class with no fields; an instance signals only by type.
 */
package com.zenlemex.chatapp.live.event;

public final class OneMinuteRewardChangedEvent {

}
