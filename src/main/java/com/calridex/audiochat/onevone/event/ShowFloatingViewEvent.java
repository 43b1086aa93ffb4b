/*
 * Empty marker event whose type alone carries the signal.
 */
package com.calridex.audiochat.onevone.event;

public final class ShowFloatingViewEvent {
}
