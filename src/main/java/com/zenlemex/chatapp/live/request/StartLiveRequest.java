package com.zenlemex.chatapp.live.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks the server to open a room for broadcasting: its cover, title, place and kind.
 */
public class StartLiveRequest extends BaseRequest {
    public String roomId;
    public String cover;
    public String title;
    public boolean isSocialLive;
    public String location;
    public String category;
}
