/*
 * Extra data attached to a room member message: the message info plus identity, level and coin
 * values, all read from JSON by key.
 */
package com.gj.rong.room.model;

import com.gj.rong.room.message.RoomMessageInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 房间成员payload
 */

public class RoomMemberPayload {
    @SerializedName("msgInfo")
    public RoomMessageInfo msgInfo;
    @SerializedName("identity")
    public int identity;
    @SerializedName("mbId")
    public int mbId;
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("totalMfCoin")
    public long totalMfCoin;
}
