/*
 * An empty final class whose instances carry no data at all.
 */
package com.zenlemex.chatapp.live.event;

public final class OnUpdatePRemindStatusEvent {

}
