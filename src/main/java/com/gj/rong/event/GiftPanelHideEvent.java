package com.gj.rong.event;

/**
 * The gift panel of the chat was closed.
 */
public class GiftPanelHideEvent {
}
