/*
 * Request for a new account: nickname, password, sex and an optional referrer.
 */
package com.lormedex.user.repository.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * @func 注册请求
 */
public class RegisterRequest extends BaseRequest {
    @SerializedName("nickname")
    public String nickname;

    @SerializedName("password")
    public String password;

    @SerializedName("sex")
    public int sex;

    @SerializedName("referrer")
    public String referrer;
}
