/*
 * Request body carrying the fromUids string, serialized by Gson under that name.
 */
package com.gj.rong.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FromUidsRequest extends BaseRequest {
    @SerializedName("fromUids")
    public String fromUids;
}
