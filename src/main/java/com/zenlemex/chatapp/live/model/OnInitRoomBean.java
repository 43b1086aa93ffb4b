package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onInitRoom: the viewer entered the room (uId, type, ban state, moderator level, car id cid).
 */
public class OnInitRoomBean implements Serializable {
    public String uId;
    public int type;
    public String ban;
    public String nickName;
    public String moderatorLevel;
    public String headPic;
    public String cid;
}
