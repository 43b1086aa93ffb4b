package com.zenlemex.chatapp.live.view;

import tv.zenlemex.core.message.Message2;

public interface LiveMessageListener {
    void onMessage(Message2 message2);
}
