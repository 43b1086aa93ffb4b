package com.zenlemex.chatapp.live.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * The anchor's live mode and whether the anchor is busy (state 1) or free (2).
 */
public class SendMessageRequest extends BaseRequest {
    public String mode;
    public int state;
}
