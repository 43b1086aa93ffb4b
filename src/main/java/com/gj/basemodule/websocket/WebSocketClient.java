/*
 * Parses each raw socket message as a Result and hands it to PushEvents.sendResult, stopping early
 * for errno "-100".
 */
package com.gj.basemodule.websocket;

import com.gj.basemodule.model.Result;
import com.gj.basemodule.websocket.service.PushEvents;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.JsonUtils;

public class WebSocketClient extends PushEvents{
    private static final String TAG = "com.gj.basemodule.websocket.a";

    /**
     * Returns "-100" without dispatching when errno is "-100"; otherwise it dispatches and returns
     * an empty string. The text is parsed a second time inside onMessage.
     */
    public String handleRawMessage(String text) {
        Result rule = JsonUtils.getInstance().fromJson(text, Result.class);
        if ("-100".equals(rule.errno)) {
            return rule.errno;
        }
        onMessage(text);
        return "";
    }

    @Override
    public void onMessage(String text) {
        Result rule;
        Logger.warn(TAG, "mGPushWSHandler -- dispatchMessage ---- msg : " + text);
        rule = JsonUtils.getInstance().fromJson(text, Result.class);
        sendResult(rule, text);
    }
}
