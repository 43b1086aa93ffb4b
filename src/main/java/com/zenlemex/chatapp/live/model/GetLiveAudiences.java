package com.zenlemex.chatapp.live.model;

import java.io.Serializable;
import java.util.List;

/**
 * The online viewers of a room and their count.
 */
public class GetLiveAudiences implements Serializable {
    public String onlineCount;
    public List<LiveAudience> audiences;
}
