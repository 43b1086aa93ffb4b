package com.lormedex.user.login.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Phone number (encrypted), verification code, password and the kind of the submission.
 */
public class MobileInfoRequest extends BaseRequest {
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("vcode")
    public String vcode;
    @SerializedName("password")
    public String password;
    @SerializedName("type")
    public int type;
}
