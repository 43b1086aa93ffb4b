package com.gj.rong.event;

/**
 * The chat asks for the real-person verification.
 */
public class VerifyEvent {
}
