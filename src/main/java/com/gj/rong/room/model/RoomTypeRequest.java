/*
 * Parameters of a room id and type; unlike the boxed types of other requests here, type is an int
 * defaulting to 0.
 */
package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseParamsRequest;

public class RoomTypeRequest extends BaseParamsRequest {
    @SerializedName("type")
    public int type;
    @SerializedName("roomId")
    public String roomId;
}
