package com.gj.rong.event;

/**
 * The user was taken off a voice-room seat.
 */
public class WheatKickEvent {
}
