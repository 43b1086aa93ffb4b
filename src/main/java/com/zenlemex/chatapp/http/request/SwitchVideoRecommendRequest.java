package com.zenlemex.chatapp.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Turns the video dating recommendation (automatic calls) on or off.
 */
public class SwitchVideoRecommendRequest extends BaseRequest {
    @SerializedName("status")
    private boolean status;

    public void setStatus(boolean status) {
        this.status = status;
    }
}
