package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Pays with coins; params is the encrypted payment parameter string.
 */
public class CoinPayRequest extends BaseRequest {
    @SerializedName("params")
    private String params;

    public void setParams(String params) {
        this.params = params;
    }
}
