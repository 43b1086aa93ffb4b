package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * A room admin as the anchor's manager list shows it.
 */
public class RoomManager implements Serializable {
    public String uid;
    public String avatar;
    public String nickname;
    public int wealthLevel;
}
