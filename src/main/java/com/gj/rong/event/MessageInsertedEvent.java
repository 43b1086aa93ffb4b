package com.gj.rong.event;

import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * A message was inserted into the local store (a tip, a call record).
 */
public class MessageInsertedEvent {
    public V2TIMMessage message;

    public MessageInsertedEvent(V2TIMMessage message) {
        this.message = message;
    }
}
