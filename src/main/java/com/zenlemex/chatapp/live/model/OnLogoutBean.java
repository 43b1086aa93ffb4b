package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onLogout: a user left the room; onlineNumber is the count after it.
 */
public class OnLogoutBean implements Serializable {
    public String uId;
    public int type;
    public String nickName;
    public String headPic;
    public String ban;
    public String cid;
    public int onlineNumber;
}
