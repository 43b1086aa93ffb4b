package com.gj.basemodule.network.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * One switch of the user's settings for /mf/user/setConfig, named by the caller (for example
 * the rank-hiding switches): which setting ("type") and on or off ("status", 1 or 0).
 */
public class SetConfigRequest extends BaseRequest {

    @SerializedName("type")
    public String type;

    @SerializedName("status")
    public int status;

    public static SetConfigRequest create(String url, boolean isOpen, String key) {
        SetConfigRequest request = new SetConfigRequest();
        request.url = url;
        request.type = key;
        request.status = isOpen ? 1 : 0;
        return request;
    }
}
