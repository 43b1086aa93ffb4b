/*
 * A stateless final class; only its type distinguishes it from others.
 */
package com.zenlemex.chatapp.live.event;

public final class OnUserInfoRefreshEvent {

}
