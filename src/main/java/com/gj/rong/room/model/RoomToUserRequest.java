/*
 * Request body naming a target uid and room, with a boxed type that may be left null.
 */
package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class RoomToUserRequest extends BaseRequest {
    @SerializedName("toUid")
    public String toUid;
    @SerializedName("roomId")
    public String roomId;
    @SerializedName("type")
    public Integer type;
}
