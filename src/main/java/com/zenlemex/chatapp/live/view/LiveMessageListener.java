/*
 * A single-method callback that is handed one Message per onMessage call.
 */
package com.zenlemex.chatapp.live.view;

import tv.zenlemex.core.message.Message;

public interface LiveMessageListener {
    void onMessage(Message message);
}
