/*
 * Request for a username and password login that also carries a netEaseToken and a remember
 * choice.
 */
package com.lormedex.user.repository.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class AccountLoginRequest extends BaseRequest {
    @SerializedName("password")
    public String password;

    @SerializedName("username")
    public String username;

    @SerializedName("netEaseToken")
    public String netEaseToken;
    /**
     * Primitive boolean, so it is false unless the caller sets it.
     */
    @SerializedName("remember")
    public boolean remember;
}
