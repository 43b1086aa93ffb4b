package com.zenlemex.chatapp.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Turns the automatic greeting on (authStatus 1) or off (-1).
 */
public class AutoPickupSwitchRequest extends BaseRequest {
    @SerializedName("authStatus")
    private int authStatus;

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }
}
