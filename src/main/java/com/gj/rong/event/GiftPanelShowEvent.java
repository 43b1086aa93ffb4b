package com.gj.rong.event;

/**
 * The gift panel of the chat was opened.
 */
public class GiftPanelShowEvent {
}
