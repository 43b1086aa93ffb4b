package com.zenlemex.chatapp.live.request;

/**
 * A room's config request that asks the server for its cached config (readCache 1).
 */
public class RoomConfigRequest extends RoomInfoRequest {
    public int readCache;
}
