package com.gj.rong.event;

import com.gj.rong.bean.RongModel;

/**
 * The user left a chat screen; the conversation lists refresh that conversation.
 */
public class OnBackFromChatViewEvent {
    public RongModel rongModel;

    public OnBackFromChatViewEvent(RongModel rongModel) {
        this.rongModel = rongModel;
    }
}
