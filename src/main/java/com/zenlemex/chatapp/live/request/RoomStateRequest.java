package com.zenlemex.chatapp.live.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * The state of a room.
 */
public class RoomStateRequest extends BaseRequest {
    public String roomId;
}
