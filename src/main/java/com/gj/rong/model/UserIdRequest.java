/*
 * Request carrying one uid field, the same shape as UidRequest.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class UserIdRequest extends BaseRequest {

    @SerializedName("uid")
    public String uid;

}
