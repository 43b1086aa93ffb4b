/*
 * Request naming a room: roomId, the new name and a type, all as strings.
 */
package com.lormedex.user.repository.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class RoomNameRequest extends BaseRequest {

    @SerializedName("roomId")
    public String roomId;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public String type;
}
