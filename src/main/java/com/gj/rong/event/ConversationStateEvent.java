package com.gj.rong.event;

import com.gj.rong.bean.RongModel;

/**
 * The state of a conversation (draft, top) changed; the lists refresh that item.
 */
public class ConversationStateEvent {
    public RongModel rongModel;

    public ConversationStateEvent(RongModel rongModel) {
        this.rongModel = rongModel;
    }
}
