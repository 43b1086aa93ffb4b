/*
 * Gson-mapped request carrying only a momentId, which defaults to 0 when not set.
 */
package com.zenlemex.chatapp.dynamic.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class MomentIdRequest extends BaseRequest {
    @SerializedName("momentId")
    public long momentId;
}
