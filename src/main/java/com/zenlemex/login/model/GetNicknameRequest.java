/*
 * Request body for the random nickname list, carrying only the gender, sent as "sex".
 */
package com.zenlemex.login.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class GetNicknameRequest extends BaseRequest {
    @SerializedName("sex")
    public int sex;
}
