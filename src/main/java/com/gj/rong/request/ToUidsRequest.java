/*
 * Request body carrying the toUids string, serialized by Gson under that name.
 */
package com.gj.rong.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class ToUidsRequest extends BaseRequest {
    @SerializedName("toUids")
    public String toUids;
}
