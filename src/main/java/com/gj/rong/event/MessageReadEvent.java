package com.gj.rong.event;

import com.gj.rong.rongTim.MessageContent;
import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * A message of the other user reached the open chat: it is shown there and marked read.
 */
public class MessageReadEvent {
    public V2TIMMessage message;
    public MessageContent content;

    public MessageReadEvent(V2TIMMessage message, MessageContent content) {
        this.message = message;
        this.content = content;
    }
}
