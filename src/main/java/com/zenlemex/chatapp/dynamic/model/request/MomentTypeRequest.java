/*
 * Gson-mapped request pairing a momentId with an int type code; both serialize as 0 if never
 * assigned.
 */
package com.zenlemex.chatapp.dynamic.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class MomentTypeRequest extends BaseRequest {

    @SerializedName("momentId")
    public long momentId;
    @SerializedName("type")
    public int type;
}
