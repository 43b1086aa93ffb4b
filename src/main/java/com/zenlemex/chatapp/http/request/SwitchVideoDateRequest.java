package com.zenlemex.chatapp.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Turns video dating on (type 1) or off (0).
 */
public class SwitchVideoDateRequest extends BaseRequest {
    @SerializedName("type")
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
