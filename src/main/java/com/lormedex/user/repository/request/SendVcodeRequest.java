/*
 * Request asking for a verification code for a mobile number, with a scene string sent alongside
 * it.
 */
package com.lormedex.user.repository.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class SendVcodeRequest extends BaseRequest {
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("scene")
    public String scene;
}
