/*
 * Request carrying a password together with a vcode; neither field is checked here.
 */
package com.lormedex.user.repository.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class PasswordLoginRequest extends BaseRequest {
    @SerializedName("password")
    public String password;

    @SerializedName("vcode")
    public String vcode;
}
