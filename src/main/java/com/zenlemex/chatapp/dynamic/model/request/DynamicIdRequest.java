/*
 * Gson-mapped request carrying a single long id, sent as 0 if never assigned.
 */
package com.zenlemex.chatapp.dynamic.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class DynamicIdRequest extends BaseRequest {
    @SerializedName("id")
    public long id;
}
