package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onSysMessage: a system line for the room chat.
 */
public class SysMessageBean implements Serializable {
    public String msg;
    public String event;
    public int type;
    public String rid;
    public String uid;
    public String nickname;
    public String headPic;
    public int level;
}
