/*
 * Request for a third-party login that carries the tokens, ids, scene and netEaseToken in seven
 * string fields.
 */
package com.lormedex.user.repository.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class ThirdPartyLoginRequest extends BaseRequest {
    @SerializedName("accessToken")
    public String accessToken;
    @SerializedName("expiredIn")
    public String expiredIn;
    @SerializedName("openId")
    public String openId;
    /**
     * This key is lower-case unionid while openId is camel-case; each key must match its server
     * name exactly.
     */
    @SerializedName("unionid")
    public String unionid;
    @SerializedName("scene")
    public String scene;
    @SerializedName("refreshToken")
    public String refreshToken;
    @SerializedName("netEaseToken")
    public String netEaseToken;
}
