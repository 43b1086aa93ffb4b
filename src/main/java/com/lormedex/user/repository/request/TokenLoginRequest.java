/*
 * Request for a login by a stored loginToken, sent with a netEaseToken.
 */
package com.lormedex.user.repository.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class TokenLoginRequest extends BaseRequest {
    @SerializedName("loginToken")
    public String loginToken;

    @SerializedName("netEaseToken")
    public String netEaseToken;
}
