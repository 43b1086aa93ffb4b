/*
 * Request for a mobile login: a phone number, the vcode sent to it, and a netEaseToken.
 */
package com.lormedex.user.repository.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class MobileLoginRequest extends BaseRequest {
    @SerializedName("mobile")
    public String mobile;

    @SerializedName("vcode")
    public String vcode;

    /**
     * The same netEaseToken key appears on the account, token and third-party login requests.
     */
    @SerializedName("netEaseToken")
    public String netEaseToken;
}
