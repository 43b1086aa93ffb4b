package com.zenlemex.chatapp.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Greets the users toUids (comma separated), optionally about the moment momentId.
 */
public class PickupRequest extends BaseRequest {
    @SerializedName("toUids")
    private String toUids;
    @SerializedName("momentId")
    private Long momentId;

    public void setToUids(String toUids) {
        this.toUids = toUids;
    }

    public void setMomentId(Long momentId) {
        this.momentId = momentId;
    }
}
