package com.lormedex.user.login.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * A request that carries one parameter.
 */
public class SingleParamRequest extends BaseRequest {
    @SerializedName("param")
    public String param;
}
