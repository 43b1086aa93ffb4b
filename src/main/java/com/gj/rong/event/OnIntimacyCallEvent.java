package com.gj.rong.event;

/**
 * The intimacy tip of the chat asks for a call.
 */
public class OnIntimacyCallEvent {
}
