package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * One entry of a live room ranking (fans or contribution): who, and how much was spent.
 */
public class LiveRoomRankBean implements Serializable {
    public long uid;
    public String nickname;
    public String headPic;
    public long cost;//贡献值
    public String wealthLevel;//财富等级
}
