/*
 * Registration request body with the mobile number, the RSA-encrypted password and the NetEase
 * token, each field named by SerializedName.
 */
package com.zenlemex.login.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class RegisterChatRequest extends BaseRequest {
    @SerializedName("mobile")
    public String mobile;

    @SerializedName("password")
    public String password;

    @SerializedName("netEaseToken")
    public String netEaseToken;
}
