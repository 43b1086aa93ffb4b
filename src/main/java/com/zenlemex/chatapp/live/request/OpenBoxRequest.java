package com.zenlemex.chatapp.live.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Opens a treasure box of a room for a user.
 */
public class OpenBoxRequest extends BaseRequest {
    public String roomId;
    public String boxId;
    public String uid;
}
