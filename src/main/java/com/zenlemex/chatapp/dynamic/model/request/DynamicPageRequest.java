/*
 * Gson-mapped request pairing a momentId with a lastId; both are primitive longs, so unset values
 * go out as 0.
 */
package com.zenlemex.chatapp.dynamic.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class DynamicPageRequest extends BaseRequest {
    @SerializedName("momentId")
    public long momentId;
    @SerializedName("lastId")
    public long lastId;
}
