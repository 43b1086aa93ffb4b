/*
 * Request carrying roomId together with id and packetId strings, all on top of BaseRequest.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * description: 根据房间号请求接口
 */
public class RoomIdRequest extends BaseRequest {
    @SerializedName("roomId")
    public String roomId;
    @SerializedName("id")
    public String id;
    @SerializedName("packetId")
    public String packetId;
}
