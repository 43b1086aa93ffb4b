package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Request body for playing an animation (animationType) in a chat room.
 */
public class AnimationRequest extends BaseRequest {
    @SerializedName("roomId")
    public String roomId;

    @SerializedName("animationType")
    public int animationType;
}
