package com.gj.rong.event;

/**
 * The recharge-task note of the chat was tapped.
 */
public class OnRechargeTaskNoteEvent {
}
