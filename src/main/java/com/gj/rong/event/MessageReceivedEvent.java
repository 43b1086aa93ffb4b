package com.gj.rong.event;

import com.gj.rong.rongTim.MessageContent;
import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * A message from another user was received (or a local tip inserted). It is a MessageReadEvent, so
 * the open chat with that user shows it and marks it read.
 */
public class MessageReceivedEvent extends MessageReadEvent {

    public MessageReceivedEvent(V2TIMMessage message, MessageContent content) {
        super(message, content);
    }
}
