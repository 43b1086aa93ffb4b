package com.gj.rong.event;

/**
 * The anti-fraud tip of a chat was tapped: the anti-fraud page opens.
 */
public class AntiFraudEvent {
}
