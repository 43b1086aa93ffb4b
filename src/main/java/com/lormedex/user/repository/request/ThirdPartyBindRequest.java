/*
 * Request binding a third-party account by uid and accessToken, with expiredIn and a netEaseToken.
 */
package com.lormedex.user.repository.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * @func 绑定信息请求
 */
public class ThirdPartyBindRequest extends BaseRequest {
    @SerializedName("uid")
    public String uid;
    @SerializedName("accessToken")
    public String accessToken;
    /**
     * expiredIn is a String, not a number, so the caller converts it before setting it.
     */
    @SerializedName("expiredIn")
    public String expiredIn;
    @SerializedName("netEaseToken")
    public String netEaseToken;
}
