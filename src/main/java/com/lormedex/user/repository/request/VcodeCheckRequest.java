/*
 * Request that sends one vcode string for checking.
 */
package com.lormedex.user.repository.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class VcodeCheckRequest extends BaseRequest {
    @SerializedName("vcode")
    public String vcode;
}
