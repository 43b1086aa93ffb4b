package com.gj.rong.event;

import com.gj.rong.rongTim.MessageContent;

/**
 * A message was received in a conversation (targetId is the other side).
 */
public class ReceiveMessageEvent {
    public MessageContent message;
    public String targetId;

    public ReceiveMessageEvent(MessageContent message, String targetId) {
        this.message = message;
        this.targetId = targetId;
    }
}
