package com.zenlemex.chatapp.live.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * A room by its id; filterTag narrows the room info to one kind.
 */
public class RoomInfoRequest extends BaseRequest {
    public String roomId;
    public String filterTag;
}
