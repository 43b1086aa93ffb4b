/*
 * Request carrying one token string under the key token.
 */
package com.lormedex.user.repository.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 *
 * @func TokenRequest
 */
public class TokenRequest extends BaseRequest {
    @SerializedName("token")
    public String token;
}
