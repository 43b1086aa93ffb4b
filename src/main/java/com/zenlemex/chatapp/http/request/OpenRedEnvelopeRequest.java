/*
 * A request with a single body field, redPacketId, which Gson writes under that name once the
 * setter has filled it.
 */
package com.zenlemex.chatapp.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Opens the red envelope redPacketId.
 */
public class OpenRedEnvelopeRequest extends BaseRequest {
    @SerializedName("redPacketId")
    private String redPacketId;

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }
}
