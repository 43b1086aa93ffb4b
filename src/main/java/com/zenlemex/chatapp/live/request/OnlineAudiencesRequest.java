package com.zenlemex.chatapp.live.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * The online viewers of a room.
 */
public class OnlineAudiencesRequest extends BaseRequest {
    public String roomId;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
