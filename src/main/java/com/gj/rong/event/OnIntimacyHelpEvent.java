package com.gj.rong.event;

/**
 * The intimacy tip of the chat asks for its help page.
 */
public class OnIntimacyHelpEvent {
}
