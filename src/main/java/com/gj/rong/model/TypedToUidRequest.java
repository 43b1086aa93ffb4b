/*
 * Request pairing an int type with a toUid, on top of BaseRequest.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class TypedToUidRequest extends BaseRequest {

    @SerializedName("type")
    public int type;

    @SerializedName("toUid")
    public String toUid;
}
