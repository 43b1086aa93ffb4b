/*
 * A final class with no fields or methods; only its type carries meaning.
 */
package com.zenlemex.chatapp.live.event;

public final class OnCallView2SmalldEvent {

}
