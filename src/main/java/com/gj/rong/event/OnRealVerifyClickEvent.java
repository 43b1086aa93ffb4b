package com.gj.rong.event;

/**
 * The real-person verification tip of the chat was tapped.
 */
public class OnRealVerifyClickEvent {
}
