package com.gj.rong.event;

/**
 * The verification tip of the chat was tapped.
 */
public class OnVerifyClickEvent {
}
