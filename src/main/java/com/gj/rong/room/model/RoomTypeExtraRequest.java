/*
 * Request body with a room id plus boxed type and needExtraInfo values, either of which may stay
 * null.
 */
package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class RoomTypeExtraRequest extends BaseRequest {
    @SerializedName("type")
    public Integer type;
    @SerializedName("roomId")
    public String roomId;
    @SerializedName("needExtraInfo")
    public Integer needExtraInfo;
}
