package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;
import com.lormedex.calridex.response.LoginResponse;

/**
 * The server's "onUserBlock" message: the signed-in account was blocked; data tells by whom, why
 * and until when.
 */
public class UserBlockResult {
    @SerializedName("data")
    private LoginResponse.BlockUserInfoDTO data;

    public LoginResponse.BlockUserInfoDTO getData() {
        return data;
    }
}
