/*
 * Request carrying one uid field, the same shape as UserIdRequest.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * description: 根据uid请求接口参数
 */
public class UidRequest extends BaseRequest {
    @SerializedName("uid")
    public String uid;
}
