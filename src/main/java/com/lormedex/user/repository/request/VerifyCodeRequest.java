/*
 * Request that sends a vcode together with a type string.
 */
package com.lormedex.user.repository.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class VerifyCodeRequest extends BaseRequest {
    @SerializedName("vcode")
    public String vcode;

    @SerializedName("type")
    public String type;
}
