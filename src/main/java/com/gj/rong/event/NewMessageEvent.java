package com.gj.rong.event;

import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * A new message arrived for a chat; the open chat with that user shows it.
 */
public class NewMessageEvent {
    public V2TIMMessage message;

    public NewMessageEvent(V2TIMMessage message) {
        this.message = message;
    }
}
