package com.zenlemex.chatapp.live.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * The PK ranking of a room.
 */
public class PkRankRequest extends BaseRequest {
    public String roomId;
}
