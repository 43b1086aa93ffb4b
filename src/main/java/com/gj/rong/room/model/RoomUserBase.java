/*
 * Request body carrying only a uid and a room id, both as strings.
 */
package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * uid，房间
 */
public class RoomUserBase extends BaseRequest {
    @SerializedName("uid")
    public String uid;
    @SerializedName("roomId")
    public String roomId;
}
