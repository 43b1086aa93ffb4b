/*
 * Request with the same single vcode key as VcodeCheckRequest.
 */
package com.lormedex.user.repository.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class VcodeRequest extends BaseRequest {
    @SerializedName("vcode")
    public String vcode;
}
