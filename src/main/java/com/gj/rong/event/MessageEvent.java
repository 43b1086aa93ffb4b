package com.gj.rong.event;

import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * A message of the current chat was changed or inserted locally (sent, failed, tip inserted); the chat redraws it.
 */
public class MessageEvent {
    public V2TIMMessage message;

    public MessageEvent(V2TIMMessage message) {
        this.message = message;
    }
}
